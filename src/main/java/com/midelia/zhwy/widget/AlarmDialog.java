/*
 * Alert dialog that shows one alarm message, passed in as a string that Beans.str2Bean turns into
 * an AlarmMsgBean. The constructor builds the whole view at once: it picks the icon, title and
 * message text from the alarm type and home name, then wires the two buttons. Both buttons close
 * the dialog and report the choice through the PressCallback the caller supplies with
 * setButtonCallback.
 */
package com.midelia.zhwy.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.midelia.zhwy.R;
import com.midelia.zhwy.util.Beans;
import com.midelia.zhwy.vo.AlarmMsgBean;

public class AlarmDialog extends AlertDialog {

    /**
     * Type codes compared against the bean's type. Codes 1 and 2 share the safety-alarm look, 3 is
     * smoke, and any other value, null included, falls to the emergency-call branch.
     */
    private static final String DOOR_LOCK = "1";
    private static final String DEFENESE = "2";
    private static final String SMOKE = "3";
    private String homeName;
    private PressCallback callback;
    private AlarmMsgBean mAlarmMsgBean;


    public AlarmDialog(Context context, int themeResId, String alarmMsgBeanStr) {
        super(context, themeResId);
        mAlarmMsgBean = Beans.str2Bean(alarmMsgBeanStr, AlarmMsgBean.class );

        View alarmDia = LayoutInflater.from(getContext()).inflate(R.layout.view_alarm_dialog, null);
        ImageView  iv_alarm_type = (ImageView) alarmDia.findViewById(R.id.iv_typeIcon);
        TextView  tv_alarm_type = (TextView) alarmDia.findViewById(R.id.tv_type);
        TextView  tv_alarm_msg = (TextView) alarmDia.findViewById(R.id.tv_content);
        Button btn_ignore = (Button) alarmDia.findViewById(R.id.btn_ignore);
        Button btn_check = (Button) alarmDia.findViewById(R.id.btn_check);

        // Adds 家庭 to the home name for the message text, except that the default name 我的家 becomes
        // 我的家庭. For example, a home named A shows as A家庭.
        homeName = mAlarmMsgBean.getHomeName();
        if ("我的家".equals(homeName)) {
            homeName = "我的家庭";
        }else {
            homeName = homeName + "家庭";
        }

        if (DOOR_LOCK.equals(mAlarmMsgBean .getType())||DEFENESE.equals(mAlarmMsgBean .getType())) {
            iv_alarm_type.setImageResource(R.drawable.bg_safealarm);
            tv_alarm_type.setText("安全报警");
            tv_alarm_msg.setText(homeName + "的设防被触发，请确认安全！");
        } else if (SMOKE.equals(mAlarmMsgBean.getType())) {
            iv_alarm_type.setImageResource(R.drawable.bg_smokealarm);
            tv_alarm_type.setText("烟雾报警");
            tv_alarm_msg.setText(homeName + "的烟雾报警被触发，请确认安全！");
        } else {
            iv_alarm_type.setImageResource(R.drawable.bg_urgenthelp);
            tv_alarm_type.setText("紧急呼救");
            tv_alarm_msg.setText(homeName + "的紧急求救信息，立即查看！");
        }

        // setButtonCallback must be called before either button is pressed, because both listeners
        // call the callback without a null check. The dialog is cancelled first, then the callback
        // runs.
        btn_ignore.setOnClickListener(v -> {
            cancel();
            callback.onPressCancel();
        });
        btn_check.setOnClickListener(v -> {
            cancel();
            callback.onPressCheck();
        });
        setView(alarmDia);
    }

    public void setButtonCallback(PressCallback pressCallback) {
        callback = pressCallback;
    }

    public interface PressCallback {
        void onPressCheck();

        void onPressCancel();
    }
}
