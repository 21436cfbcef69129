/*
 * Opens a door guard device named in a voice command. loadOffLineSpeech fetches the user's GUARD
 * devices from the server, stores the whole list as JSON under KEY and emits those that have a
 * name. controlSpeech reads the stored list, picks devices whose guardName equals the spoken
 * guardName and calls the open-door API for each one. If nothing is stored under KEY,
 * controlSpeech posts a failure event at once. Outcomes are reported through control_success
 * SpeechEvents, toasts and failure events.
 */
package com.midelia.zhwy.modules.speech.handler;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrorel.lib.restapi.vo.basiccommon.CustLoginVo;
import com.selrorel.lib.restapi.vo.core.DataListValue;
import com.selrorel.lib.restapi.vo.core.DataValue;
import com.selrorel.lib.restapi.vo.property.PrivilegeDeviceVo;
import com.midelia.speech.recognizer.domain.SpeechParseResultVo;
import com.midelia.zhwy.SelrorelFactory;
import com.midelia.zhwy.common.util.ApplicationUtils;
import com.midelia.zhwy.common.util.LogUtils;
import com.midelia.zhwy.common.util.ToastUtil;
import com.midelia.zhwy.modules.speech.domain.SpeechEvent;
import com.midelia.zhwy.util.PreferencesProvider;
import com.midelia.zhwy.util.SpUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SpeechControlGuard extends AbstractSpeechControlStrategy {
    private final String TAG = getClass().getSimpleName();
    /**
     * KEY links the two methods: loadOffLineSpeech writes the device list under it, and
     * controlSpeech reads it back.
     */
    private final String KEY = "com.midelia.zhwy.skd2.0.0getGuardDeviceList";

    @Override
    public void controlSpeech(final SpeechParseResultVo speechParseResultVo) {
        // The default is the empty string, so a missing key takes the failure path right away.
        String cache = (String) SpUtils.getSharedPreferences(ApplicationUtils.getApplication(), KEY, "");
        if (TextUtils.isEmpty(cache)) {
            LogUtils.e(TAG, "selectDeviceCmd: 门口机设备缓存信息为空");
            sendFailsEvent(speechParseResultVo);
            return;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<List<PrivilegeDeviceVo>>() {
        }.getType();
        List<PrivilegeDeviceVo> privilegeDeviceVoList = gson.fromJson(cache, type);

        final boolean[] flag = {false};
        Observable.from(privilegeDeviceVoList)
                .filter(new Func1<PrivilegeDeviceVo, Boolean>() {
                    @Override
                    public Boolean call(PrivilegeDeviceVo privilegeDeviceVo) {
                        // Null entries and devices without a name are skipped. The spoken name
                        // must match exactly, and every match sends its own open request.
                        return privilegeDeviceVo != null
                                && privilegeDeviceVo.getGuardName() != null
                                && privilegeDeviceVo.getGuardName().equals(speechParseResultVo.getName("guardName"));
                    }
                })
                .flatMap(new Func1<PrivilegeDeviceVo, Observable<DataValue<String>>>() {
                    @Override
                    public Observable<DataValue<String>> call(PrivilegeDeviceVo privilegeDeviceVo) {
                        // Each request passes the device's guard id, the fixed value "0" and the
                        // logged-in user's global id.
                        CustLoginVo custLoginVo = PreferencesProvider.getUserInfo().getCustLoginVo();
                        return SelrorelFactory.getPropertySingleton()
                                .openDoorByCustGlobalId(privilegeDeviceVo.getGuardDeviceId()
                                        , "0", custLoginVo.getGlobalId());
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        if (!flag[0]) {
                            sendFailsEvent(speechParseResultVo);
                        }
                    }
                })
                .subscribe(new Action1<DataValue<String>>() {
                    @Override
                    public void call(DataValue<String> stringDataValue) {
                        if (stringDataValue.isSuccess()) {
                            flag[0] = true;
                            EventBus.getDefault().post(new SpeechEvent("control_success", speechParseResultVo));
                        }
                        // The server's description is shown as a toast for every reply, successful
                        // or not.
                        ToastUtil.show(stringDataValue.getDesc());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.e(TAG, "throwable==" + throwable);
                        // An error ends the stream without doOnCompleted, so this is the only
                        // failure event on that path.
                        sendFailsEvent(speechParseResultVo);

                    }
                });
    }

    @Override
    public Observable<PrivilegeDeviceVo> loadOffLineSpeech(String cache) {
        // With no CustLoginVo, an empty global id is sent instead of stopping the request.
        CustLoginVo custLoginVo = PreferencesProvider.getUserInfo().getCustLoginVo();
        String globalId = "";
        if (custLoginVo != null) {
            globalId = custLoginVo.getGlobalId();
        }
        return SelrorelFactory.getPropertySingleton().findPrivilegeDeviceList(globalId, "GUARD")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .filter(new Func1<DataListValue<PrivilegeDeviceVo>, Boolean>() {
                    @Override
                    public Boolean call(DataListValue<PrivilegeDeviceVo> privilegeDeviceVoDataListValue) {
                        // Failed replies and null lists are dropped before the flatMap, so they
                        // never overwrite what is already stored under KEY.
                        return privilegeDeviceVoDataListValue.isSuccess() && privilegeDeviceVoDataListValue.getDataList() != null;
                    }
                }).flatMap(new Func1<DataListValue<PrivilegeDeviceVo>, Observable<PrivilegeDeviceVo>>() {
                    @Override
                    public Observable<PrivilegeDeviceVo> call(DataListValue<PrivilegeDeviceVo> privilegeDeviceVoDataListValue) {
                        // The write happens only when the returned Observable is subscribed. It
                        // stores the full list, including devices with empty names that the filter
                        // below drops from the emitted stream.
                        SpUtils.putSharedPreferences(ApplicationUtils.getApplication(), KEY, new Gson().toJson(privilegeDeviceVoDataListValue.getDataList()));
                        return Observable.from(privilegeDeviceVoDataListValue.getDataList());
                    }
                })
                .filter(new Func1<PrivilegeDeviceVo, Boolean>() {
                    @Override
                    public Boolean call(PrivilegeDeviceVo privilegeDeviceVo) {
                        return !TextUtils.isEmpty(privilegeDeviceVo.getGuardName());
                    }
                });
    }


}
