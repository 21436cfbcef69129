/*
 * Turns a parsed open or close voice command into a device command sent to the TV box.
 * controlSpeech maps the action to "1" or "0". controlDevice then reads the current family's
 * cached JSON room list and walks from rooms to devices whose name equals the spoken deviceName,
 * then to their commands whose action equals that code. Each matching command is serialized and
 * sent with the user's house data, and the response decides between a control_success SpeechEvent
 * and a failure event. loadOffLineSpeech flattens a given cached room list into its devices.
 */
package com.midelia.zhwy.modules.speech.handler;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrorel.lib.restapi.vo.basiccommon.CmdSetVo;
import com.selrorel.lib.restapi.vo.basiccommon.FamilyDeviceVo;
import com.selrorel.lib.restapi.vo.basiccommon.RoomLabelVo;
import com.selrorel.lib.restapi.vo.core.DataValue;
import com.selrorel.lib.restapi.vo.property.UserHouseVo;
import com.selrorel.lib.restapi.vo.tvbox.BoxControlDeviceVo;
import com.midelia.speech.recognizer.domain.SpeechParseResultVo;
import com.midelia.zhwy.SelrorelFactory;
import com.midelia.zhwy.common.util.ApplicationUtils;
import com.midelia.zhwy.common.util.LogUtils;
import com.midelia.zhwy.common.util.ToastUtil;
import com.midelia.zhwy.constant.ApiKey;
import com.midelia.zhwy.modules.speech.domain.SpeechEvent;
import com.midelia.zhwy.util.PreferencesProvider;
import com.midelia.zhwy.util.SpUtils;
import com.midelia.zhwy.vo.LoginUserExtVo;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 1.打开电视
 * 2.请打开电视
 * 3.请关闭电器
 * 4.我想打开电视
 * 5.我想关闭电视
 * 6.我要打开电器
 * 7.我要关闭电器
 */

public class SpeechControlDevice extends AbstractSpeechControlStrategy {
    private final String TAG = getClass().getSimpleName();

    @Override
    public void controlSpeech(SpeechParseResultVo speechParseResultVo) {
        // Only "open" and "close" are handled. Any other action returns without sending a command
        // or posting a failure event.
        if ("open".equals(speechParseResultVo.getOpAction())) {
            controlDevice("1", speechParseResultVo);
        } else if ("close".equals(speechParseResultVo.getOpAction())) {
            controlDevice("0", speechParseResultVo);
        }
    }

    @Override
    public Observable<FamilyDeviceVo> loadOffLineSpeech(String cache) {

        // The cache is parsed as a JSON array of rooms, each holding a device list. A null cache
        // or the JSON text null parses to null, which yields one empty FamilyDeviceVo rather than
        // an empty stream.
        Type type = new TypeToken<List<RoomLabelVo>>() {
        }.getType();
        Gson gson = new Gson();
        List<RoomLabelVo> deviceNames = gson.fromJson(cache, type);


        return deviceNames == null ? Observable.just(new FamilyDeviceVo()) : Observable.from(deviceNames)
                .filter(new Func1<RoomLabelVo, Boolean>() {
                    @Override
                    public Boolean call(RoomLabelVo roomLabelVo) {
                        // Rooms whose device list is null are dropped, so the flatMap below never
                        // hands null to Observable.from.
                        return roomLabelVo.getDevices() != null;
                    }
                })
                .flatMap(new Func1<RoomLabelVo, Observable<FamilyDeviceVo>>() {
                    @Override
                    public Observable<FamilyDeviceVo> call(RoomLabelVo roomLabelVo) {
                        return Observable.from(roomLabelVo.getDevices());
                    }
                });


    }

    /**
     * @param openOrClose "1" to open the device, "0" to close it
     */
    private void controlDevice(final String openOrClose, final SpeechParseResultVo speechParseResultVo) {
        // Each early return below only logs and stops, without a failure event, so the caller gets
        // no reply when family or cache data are missing.
        final String deviceName = speechParseResultVo.getName("deviceName");
        String cacheFamilyId = PreferencesProvider.getCurrentFamilyIds("CURRENTFAMILYIDS", "");
        if (TextUtils.isEmpty(cacheFamilyId)) {
            LogUtils.e(TAG, "selectDeviceCmd: family 为空");
            return;
        }
        // A missing key gives the string "null", which is not empty, so it passes this check. Gson
        // then parses it to null, and the null check after parsing stops the call.
        String cache = (String) SpUtils.getSharedPreferences(ApplicationUtils.getApplication(), "getFamilyDevicesList" + cacheFamilyId, "null");
        if (TextUtils.isEmpty(cache)) {
            LogUtils.e(TAG, "selectDeviceCmd: 家庭设备缓存信息为空");
            return;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<List<RoomLabelVo>>() {
        }.getType();
        List<RoomLabelVo> deviceNames = gson.fromJson(cache, type);
        if (deviceNames == null) {
            LogUtils.e(TAG, "selectDeviceCmd: 家庭设备缓存信息为空");
            return;
        }


        // This is a one-element array so the anonymous callbacks can set and read it. It becomes
        // true once any server response reaches onNext.
        final boolean[] flag = {false};
        // Because observeOn comes before the filters, every later step runs on the Android main
        // thread, including the toasts inside flatMap.
        Observable.from(deviceNames)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<RoomLabelVo, Boolean>() {
                    @Override
                    public Boolean call(RoomLabelVo roomLabelVo) {
                        return roomLabelVo.getDevices() != null;
                    }
                }).flatMap(new Func1<RoomLabelVo, Observable<FamilyDeviceVo>>() {
            @Override
            public Observable<FamilyDeviceVo> call(RoomLabelVo roomLabelVo) {
                return Observable.from(roomLabelVo.getDevices());
            }
        })
                .filter(new Func1<FamilyDeviceVo, Boolean>() {
                    @Override
                    public Boolean call(FamilyDeviceVo familyDeviceVo) {
                        LogUtils.e(TAG, "cache deviceName: " + familyDeviceVo.getDeviceName());
                        // The name match is exact and case-sensitive, and a device without action
                        // commands is dropped. Every device sharing the name goes on, so one
                        // utterance can send several commands and get several responses.
                        return deviceName.equals(familyDeviceVo.getDeviceName()) && familyDeviceVo.getActionCmds() != null;
                    }
                })
                .flatMap(new Func1<FamilyDeviceVo, Observable<CmdSetVo>>() {
                    @Override
                    public Observable<CmdSetVo> call(FamilyDeviceVo familyDeviceVo) {

                        return Observable.from(familyDeviceVo.getActionCmds());
                    }
                })
                .filter(new Func1<CmdSetVo, Boolean>() {
                    @Override
                    public Boolean call(CmdSetVo cmdSetVo) {
                        LogUtils.e(TAG, "cache action: " + cmdSetVo.getAction());
                        // Keeps only commands whose action equals the code chosen in
                        // controlSpeech, for example "1" for an open request.
                        return openOrClose.equals(cmdSetVo.getAction());
                    }
                }).flatMap(new Func1<CmdSetVo, Observable<DataValue<BoxControlDeviceVo>>>() {
            @Override
            public Observable<DataValue<BoxControlDeviceVo>> call(CmdSetVo cmdSetVo) {
                final LoginUserExtVo loginUserExtVo = PreferencesProvider.getUserInfo();
                final UserHouseVo houseVo = loginUserExtVo.getUserHouseVo();

                Observable<DataValue<BoxControlDeviceVo>> observable;
                // Without a house, an error goes downstream, and onError posts a failure event.
                if (houseVo == null) {
                    LogUtils.e(TAG, "controlDevice: userhousevo 为空");
                    observable = Observable.error(new Throwable("controlDevice: userhousevo 为空"));
                } else {

                    // The open or close toast appears before the request is sent, so it shows even
                    // when the request later fails.
                    if ("1".equals(openOrClose)) {
                        ToastUtil.show("打开" + deviceName);
                    } else if ("0".equals(openOrClose)) {
                        ToastUtil.show("关闭" + deviceName);
                    }
                    String projectId = houseVo.getProjectId();
                    String roomNumber = houseVo.getHouseNum();
                    // The family id is read again from preferences here, not taken over from the
                    // value that chose the cache key.
                    String familyId = PreferencesProvider.getCurrentFamilyIds("CURRENTFAMILYIDS", "");
                    Gson gson = new Gson();
                    // The whole CmdSetVo goes to the box as JSON. getCompleteCmd is only logged.
                    String completeCmd = gson.toJson(cmdSetVo);
                    String globalId = loginUserExtVo.getCustLoginVo().getGlobalId();
                    LogUtils.e(TAG, "调用成功: " + cmdSetVo.getCompleteCmd() + "familyId :" + familyId + " apikey familyid:" + ApiKey.familyId);
                    observable = SelrorelFactory.getsTvboxApiSingleton().
                            sendCommandToBox(
                                    projectId,
                                    roomNumber,
                                    familyId,
                                    "",
                                    "",
                                    completeCmd,
                                    "HOME_CONTROLL_ACTION",
                                    "",
                                    globalId
                            );
                }

                return observable;
            }
        }).doOnCompleted(new Action0() {
            @Override
            public void call() {
                if (!flag[0]) {
                    sendFailsEvent(speechParseResultVo);
                }
            }
        }).subscribe(new Observer<DataValue<BoxControlDeviceVo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e(TAG, "onError: " + e);
                // Only a socket timeout shows a toast. Every error posts a failure event.
                if (e instanceof SocketTimeoutException) {
                    ToastUtil.show("控制超时，请重试！:timeout");
                }
                sendFailsEvent(speechParseResultVo);

            }

            @Override
            public void onNext(DataValue<BoxControlDeviceVo> dataValue) {
                // The flag is set for any response, good or bad, because the branches below post
                // their own failure events. This keeps doOnCompleted from adding a second one.
                flag[0] = true;
                //0：控制成功300：控制超时，请重试
                if (dataValue.isSuccess()) {
                    // A reply counts as delivered only with isSuccess and code "200". Within that,
                    // status "300" and "CMD_NULL" are failures, and any other status counts as
                    // success.
                    if (dataValue.getCode().equals("200")) {
                        if (dataValue.getData().getStatus().equals("300")) {
                        LogUtils.e(TAG, "控制超时，请重试");
                            ToastUtil.show("控制超时，请重试");
                        sendFailsEvent(speechParseResultVo);
                        } else if (dataValue.getData().getStatus().equals("CMD_NULL")) {
                        LogUtils.e(TAG, "onNext: 操作失败，请重试");
                            ToastUtil.show("操作失败，请重试");
                        sendFailsEvent(speechParseResultVo);
                        } else {
                        LogUtils.e(TAG, "onNext: 控制成功");
                            ToastUtil.show("控制成功");
                        EventBus.getDefault().post(new SpeechEvent("control_success",speechParseResultVo));
                        }
                    } else {
                    LogUtils.e(TAG, "onNext: 操作失败，请重试");
                        ToastUtil.show("操作失败，请重试");
                    sendFailsEvent(speechParseResultVo);
                    }
                } else {
                    ToastUtil.show("操作失败，请重试");
                    sendFailsEvent(speechParseResultVo);
                }
            }
        });
    }
}
