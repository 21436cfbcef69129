/*
 * Base for the main tab screens that sets up voice wake-up for the logged-in user. startSpeech
 * fetches the user's message settings on an IO thread, stores them per mobile number in the
 * "UPLOAD_STATUS" preferences, and applies the stored wake-up switch. Below API 23 the switch is
 * applied at once; otherwise it is applied when the microphone permission result arrives.
 * isOpenSpeech and saveAppSettings share the same "<mobile>speechWakeUp" key. The wake-up daemon
 * is started when the UI is hidden and stopped again in onResume.
 */
package com.midelia.zhwy.modules.homepage.base;

import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selrorel.lib.core.LoveBus;
import com.selrorel.lib.restapi.vo.basiccommon.AppMsgSettingVo;
import com.selrorel.lib.restapi.vo.core.DataValue;
import com.selrorel.lib.webapi.event.UpdateOffLineStorageEvent;
import com.midelia.speech.recognizer.RecognizerHelper;
import com.midelia.speech.recognizer.WakeUpAndUnlockService;
import com.midelia.speech.recognizer.WakeUpHelper;
import com.midelia.speech.recognizer.interfaces.OnResultCallback;
import com.midelia.zhwy.SelrorelFactory;
import com.midelia.zhwy.common.util.LogUtils;
import com.midelia.zhwy.common.util.ToastUtil;
import com.midelia.zhwy.modules.common.mvp.BaseActivity;
import com.midelia.zhwy.modules.homepage.base.contract.IMainTabContract;
import com.midelia.zhwy.util.PreferencesProvider;
import com.midelia.zhwy.vo.LoginUserExtVo;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class BaseMainTabActivity extends BaseActivity implements IMainTabContract {
    private final String TAG = "BaseMainTabActivity";

    public void startSpeech() {
        // The flag is set before the request, so it is raised even when the user has no mobile
        // number and nothing is fetched.
        PreferencesProvider.setUpdateCurrentFamilyIds("CURRENTFAMILYIDS_IS_UPDATE", true);

        Observable.just(PreferencesProvider.getUserInfo()).filter(new Func1<LoginUserExtVo, Boolean>() {
            @Override
            public Boolean call(LoginUserExtVo loginUserExtVo) {
                // When there is no customer login or its mobile is empty, the stream completes
                // empty: no request is made and the success callback never runs.
                return loginUserExtVo.getCustLoginVo() != null && !TextUtils.isEmpty(loginUserExtVo.getCustLoginVo().getMobile());
            }
        }).flatMap(new Func1<LoginUserExtVo, Observable<DataValue<AppMsgSettingVo>>>() {
            @Override
            public Observable<DataValue<AppMsgSettingVo>> call(LoginUserExtVo loginUserExtVo) {
                return SelrorelFactory.getBasicCommonApiSingleton().getAppMsgSetting(loginUserExtVo.getMobile(), "1");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataValue<AppMsgSettingVo>>() {
                    @Override
                    public void call(DataValue<AppMsgSettingVo> appMsgSettingVoDataValue) {

                        // Settings are saved before the switch is read, so isOpenSpeech below sees
                        // the value the server just returned.
                        saveAppSettings(appMsgSettingVoDataValue.getData());

                        /*
                         * 唤醒开关
                         */
                        WakeUpAndUnlockService.newInstance(BaseMainTabActivity.this);
                        // API 23 added runtime permissions, so on those versions the switch is
                        // applied in onRequestPermissionsResult once the microphone is granted.
                        if (Build.VERSION.SDK_INT < 23) {
                            setSpeechWakeUpEnable(isOpenSpeech());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed request is only logged, so nothing is saved and the previously
                        // stored switch stays in effect.
                        LogUtils.e(TAG, throwable.getLocalizedMessage());
                    }
                });

        // Runs right away and does not wait for the settings request.
        sendOffLineSpeechEvent();
    }

    /**
     * 更新离线词典
     */
    private void sendOffLineSpeechEvent() {
        UpdateOffLineStorageEvent event = new UpdateOffLineStorageEvent();
        event.setData("doorStation");
        LoveBus.getLovelySeat().post(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // RecognizerHelper decides whether the request was granted. If it was, the stored wake-up
        // switch is applied; if not, a toast says the microphone permission is denied.
        RecognizerHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, new OnResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean data) {
                if (data) {
                    setSpeechWakeUpEnable(isOpenSpeech());

                } else {
                    ToastUtil.show("麦克风权限被禁止");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onTrimMemory: the daemon runs only while the UI is hidden and stops when the
        // activity is back in front.
        WakeUpHelper.getInstance().stopDaemon();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtils.e(TAG, "onTrimMemory:level==" + level);
        if (level == TRIM_MEMORY_UI_HIDDEN) { // 表示 App UI 已经隐藏啦,你可以在这个阶段释放 UI 资源.
            LogUtils.e(TAG, "onTrimMemory: ui已经隐藏，可以释放ui");
            WakeUpHelper.getInstance().startDaemon();
        }
    }

    /**
     * 语音控制开关和声音开关保存到本地
     */
    private void saveAppSettings(AppMsgSettingVo appMsgSettingVo) {
        // Mode 0 is private. Each value is keyed by mobile plus a suffix; for example, mobile
        // "123" stores the wake-up flag under "123speechWakeUp".
        SharedPreferences sp = getSharedPreferences("UPLOAD_STATUS", 0);
        SharedPreferences.Editor et = sp.edit();
        et.putString(appMsgSettingVo.getMobile() + "speechWakeUp", appMsgSettingVo.getWakeUp());
        et.putString(appMsgSettingVo.getMobile() + "sound", appMsgSettingVo.getSound());
        et.putString(appMsgSettingVo.getMobile() + "wave", appMsgSettingVo.getPopFlag());
        et.putString(appMsgSettingVo.getMobile() + "logout", appMsgSettingVo.getFloatFlag());
        et.putString(appMsgSettingVo.getMobile() + "lockwindows", appMsgSettingVo.getLockFlag());
        // commit writes synchronously, so the saved values are on disk before isOpenSpeech reads
        // them.
        et.commit();
    }


    private boolean isOpenSpeech() {
        boolean isOpen = false;
        LoginUserExtVo userInfo = PreferencesProvider.getUserInfo();
        if (null != userInfo && !TextUtils.isEmpty(userInfo.getMobile())) {
            SharedPreferences sp = getSharedPreferences("UPLOAD_STATUS", 0);
            // A missing key defaults to "0". Only the exact value "1" turns wake-up on, and a null
            // user or empty mobile gives false.
            String speechWakeUpStr = sp.getString(userInfo.getMobile() + "speechWakeUp", "0");
            isOpen = "1".equals(speechWakeUpStr);
        }
        return isOpen;
    }

    /**
     * 设置 speech 唤醒开关
     *
     * @param enable
     */
    private void setSpeechWakeUpEnable(boolean enable) {
        // true starts the wake-up listener and false stops it.
        if (enable) {
            WakeUpHelper.getInstance().start();
        } else {
            WakeUpHelper.getInstance().stop();
        }
    }
}
