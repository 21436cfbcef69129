/*
 * Handles a phone-call command by starting a call from the current activity. If CALL_PHONE is
 * already granted, it calls at once and posts CONTROL_SUCCESS. Otherwise it requests the
 * permission through AndPermission: the grant callback calls and posts success, a denial shows a
 * settings dialog and posts no event, and a rationale dialog appears when the library asks for
 * one. loadOffLineSpeech has no offline data and emits a single 0.
 */
package com.midelia.zhwy.modules.speech.handler;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.midelia.speech.recognizer.domain.SpeechParseResultVo;
import com.midelia.zhwy.common.util.AppPhoneUtils;
import com.midelia.zhwy.common.util.ApplicationUtils;
import com.midelia.zhwy.common.util.LogUtils;
import com.midelia.zhwy.modules.speech.domain.SpeechEvent;
import com.midelia.zhwy.util.BLog;

import java.util.List;

import javax.validation.constraints.Null;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

import zhwy.midelia.com.apppermission.AndPermission;
import zhwy.midelia.com.apppermission.PermissionListener;
import zhwy.midelia.com.apppermission.Rationale;
import zhwy.midelia.com.apppermission.RationaleListener;

/**
 * 拨打电话
 */
public class SpeechControlCallPhone extends AbstractSpeechControlStrategy {
    private final String TAG = getClass().getSimpleName();
    /**
     * This one code tags the request and is checked in the callbacks; the success and rationale
     * handlers act only when it comes back unchanged.
     */
    private final int PERMISSIONS_REQUEST_CODE_CALL_PHONE = 10000;

    @Override
    public void controlSpeech(final SpeechParseResultVo speechParseResultVo) {
        // The current activity serves as the Context and is later cast to Activity for the
        // settings dialog, so it must be a non-null Activity.
        final Context context = ApplicationUtils.mApplicationUtils.getCurrentActivity();
        // The number dialed is this literal; speechParseResultVo is only forwarded as the event
        // payload.
        final String phoneNumber = "02012345678";
        String permission = Manifest.permission.CALL_PHONE;

        /**
         * 判断是否有拨打电话权限
         */
        if (AndPermission.hasPermission(context, permission)) {
            LogUtils.d(TAG, "权限申请通过");
            AppPhoneUtils.toCallPhoneActivity(context, phoneNumber);
            // Success is posted as soon as the call screen has been requested, without waiting for
            // any call outcome.
            EventBus.getDefault().post(new SpeechEvent(SpeechEvent.CONTROL_SUCCESS, speechParseResultVo));
        } else {
            /**
             * 申请拨打电话权限
             */
            AndPermission.with(context)
                    .requestCode(PERMISSIONS_REQUEST_CODE_CALL_PHONE)
                    .permission(permission)
                    .callback(new PermissionListener() {

                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            /**
                             * 申请拨打电话权限成功
                             */
                            BLog.d(TAG, "权限申请通过");
                            // A grant that arrives with a different request code is ignored, and
                            // no call or event follows.
                            if (requestCode == PERMISSIONS_REQUEST_CODE_CALL_PHONE) {
                                AppPhoneUtils.toCallPhoneActivity(context, phoneNumber);
                                EventBus.getDefault().post(new SpeechEvent(SpeechEvent.CONTROL_SUCCESS, speechParseResultVo));
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            /**
                             * 申请拨打电话权限失败，引导用户到设置页面手动授权
                             */
                            BLog.d(TAG, "权限申请不通过");
                            // The denial path shows the settings dialog with the same request code
                            // but posts no SpeechEvent, so listeners get no result for this
                            // command.
                            AndPermission.defaultSettingDialog((Activity) context, requestCode)
                                    .setTitle("权限申请失败")
                                    .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                                    .setPositiveButton("好，去设置")
                                    .show();
                        }
                    })
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            // 这里的对话框可以自定义，只要调用rationale.resume()就可以继续申请。
                            if (requestCode == PERMISSIONS_REQUEST_CODE_CALL_PHONE) {
                                AndPermission.rationaleDialog(context, rationale).show();
                            }
                        }
                    })
                    .start();
        }
    }

    @Override
    public Observable loadOffLineSpeech(@Null String json) {
        // Returns a raw Observable that emits one Integer 0 and completes.
        return Observable.just(0);
    }
}
