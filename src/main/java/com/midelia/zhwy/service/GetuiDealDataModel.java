package com.midelia.zhwy.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.midelia.zhwy.LfActivityManager;
import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.pushpopup.doorcontrol.DoorControlForEzVideoActivity;
import com.midelia.zhwy.modules.pushpopup.doorcontrol.DoorControlTwoPhaseActivity;
import com.midelia.zhwy.modules.pushpopup.notification.NotificationActivity;
import com.midelia.zhwy.vo.AppSettingInfo;
import com.midelia.zhwy.vo.DoorMsgBean;
import com.midelia.zhwy.vo.GetuiMsgBean;
import com.midelia.zhwy.widget.AlarmDialog;

/**
 * Handles a push message by its action: a door station's call opens the door screen (with video
 * when the door has a camera, else the SIP call), an alarm shows the alarm popup (unless the user
 * turned it off), any other message with a page opens that page. The door ring
 * (DOORBELL_OPEN_REQUEST / _END) is MyGetuiReceiver's.
 */
public class GetuiDealDataModel {
    /** a door station calls the householder (content: DoorMsgBean) */
    public static final String DOOR_CALL = "DOORBELL_CALL";
    /** a door station calls the property's manager (content: DoorMsgBean) */
    public static final String DOOR_CALL_MANAGER = "DOORBELL_CALL_MANAGER";
    /** an alarm of the home (content: AlarmMsgBean) */
    public static final String ALARM = "ALARM";

    private AppSettingInfo appSetting;

    public void setAppSetting(AppSettingInfo appSetting) {
        this.appSetting = appSetting;
    }

    public void dealMsg(Context context, GetuiMsgBean msg) {
        String action = msg.getAction();
        if (DOOR_CALL.equals(action) || DOOR_CALL_MANAGER.equals(action)) {
            openDoorScreen(context, new Gson().fromJson(msg.getContent(), DoorMsgBean.class), DOOR_CALL_MANAGER.equals(action) ? 1 : 2);
        } else if (ALARM.equals(action)) {
            showAlarm(context, msg);
        } else if (!"DOORBELL_OPEN_REQUEST".equals(action) && !"DOORBELL_OPEN_END".equals(action)
                && !TextUtils.isEmpty(msg.getPageUrl())) {
            openPage(context, msg);
        }
    }

    private void openDoorScreen(Context context, DoorMsgBean bean, int callingObjectType) {
        Class<?> screen = TextUtils.isEmpty(bean.getCamerasn()) ? DoorControlTwoPhaseActivity.class : DoorControlForEzVideoActivity.class;
        Intent intent = new Intent(context, screen);
        intent.putExtra("CALLING_OBJECT_TYPE", callingObjectType);
        intent.putExtra("DEVICESN", bean.getGuardDeviceId());
        intent.putExtra("DOORMSGBEAN", bean);
        intent.putExtra("DEV_UID", bean.getGuardDeviceId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showAlarm(final Context context, final GetuiMsgBean msg) {
        Object current = LfActivityManager.getInstance().getCurrentActivity();
        if ((appSetting != null && !AppSettingInfo.STATUS_ON.equals(appSetting.getDisplayAlarmDialog()))
                || !(current instanceof Activity) || ((Activity) current).isFinishing()) {
            return;
        }
        AlarmDialog dialog = new AlarmDialog((Activity) current, R.style.dialog, msg.getContent());
        dialog.setButtonCallback(new AlarmDialog.PressCallback() {
            @Override
            public void onPressCancel() {
            }

            @Override
            public void onPressCheck() {
                if (!TextUtils.isEmpty(msg.getPageUrl())) {
                    openPage(context, msg);
                }
            }
        });
        dialog.show();
    }

    private void openPage(Context context, GetuiMsgBean msg) {
        String url = msg.getPageUrl();
        if (!url.startsWith("http")) {
            url = "https://h5.push.example/" + url;
        }
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", msg.getTitle() == null ? "" : msg.getTitle());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
