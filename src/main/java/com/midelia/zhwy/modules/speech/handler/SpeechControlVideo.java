/*
 * Turns a recognized voice command into an outgoing video call to a family member. controlSpeech
 * reads a JSON member list cached in shared preferences under KEY and parses it on an io thread.
 * It takes the first member and, on the main thread, builds a RemoteVediovo for goVideoActivity,
 * which opens the intercom screen once camera permission is held or granted. loadOffLineSpeech
 * fetches the members of the logged-in customer from the server and writes them under that same
 * key, so controlSpeech finds someone to call only after loadOffLineSpeech has stored a non-empty
 * list.
 */
package com.midelia.zhwy.modules.speech.handler;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrorel.lib.restapi.vo.basiccommon.CustLoginVo;
import com.selrorel.lib.restapi.vo.basiccommon.FamilyMemberVo;
import com.selrorel.lib.restapi.vo.core.DataListValue;
import com.midelia.speech.recognizer.domain.SpeechParseResultVo;
import com.midelia.zhwy.SelrorelFactory;
import com.midelia.zhwy.common.util.ApplicationUtils;
import com.midelia.zhwy.common.util.LogUtils;
import com.midelia.zhwy.mvp.VideoIntercomByJkActivity;
import com.midelia.zhwy.util.CameraPermissionHelper;
import com.midelia.zhwy.util.PreferencesProvider;
import com.midelia.zhwy.util.SpUtils;
import com.midelia.zhwy.vo.RemoteVediovo;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 远程监控
 */

public class SpeechControlVideo extends AbstractSpeechControlStrategy {
    private final String TAG = getClass().getSimpleName();
    /**
     * Shared key: loadOffLineSpeech writes the member list here as JSON and controlSpeech reads it
     * back.
     */
    private final String KEY = "key_get_video_action_speech";

    @Override
    public void controlSpeech(SpeechParseResultVo speechParseResultVo) {
        LogUtils.e(TAG, "controlSpeech speechParseResultVo==" + speechParseResultVo);

        // The empty default stands for "nothing cached yet"; the filter below then ends the chain
        // without emitting, so no call is started and nothing is reported.
        String familyMemberList = (String) SpUtils.getSharedPreferences(ApplicationUtils.getApplication(), KEY, "");
        Observable.just(familyMemberList)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return !TextUtils.isEmpty(familyMemberList);
                    }
                })
                .flatMap(new Func1<String, Observable<List<FamilyMemberVo>>>() {
                    @Override
                    public Observable<List<FamilyMemberVo>> call(String s) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic element type at
                        // runtime, so Gson builds FamilyMemberVo objects instead of untyped maps.
                        Type memberListType = new TypeToken<List<FamilyMemberVo>>(){}.getType();
                        // A parse failure here is delivered to the error action passed to
                        // subscribe.
                        List<FamilyMemberVo> privilegeDeviceVoList = gson.fromJson(s, memberListType);
                        return Observable.just(privilegeDeviceVoList);
                    }
                })
                .filter(new Func1<List<FamilyMemberVo>, Boolean>() {
                    @Override
                    public Boolean call(List<FamilyMemberVo> familyMemberVos) {
                        // A JSON value that parses to null or to an empty array also ends the
                        // chain without a call.
                        return familyMemberVos != null && !familyMemberVos.isEmpty();
                    }
                })
                .flatMap(new Func1<List<FamilyMemberVo>, Observable<FamilyMemberVo>>() {
                    @Override
                    public Observable<FamilyMemberVo> call(List<FamilyMemberVo> familyMemberVos) {
                        // Only the first member is called: one command opens one video call.
                        return Observable.from(familyMemberVos).take(1);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {

                    }
                })
                .subscribe(new Action1<FamilyMemberVo>() {
                    @Override
                    public void call(final FamilyMemberVo familyMemberVo) {
                        // Caller-side ids come from the stored login, while the mobile, family id,
                        // global id and name all come from the chosen member.
                        CustLoginVo custLoginVo = PreferencesProvider.getUserInfo().getCustLoginVo();
                        RemoteVediovo remoteVediovo = new RemoteVediovo();
                        remoteVediovo.setRemoteType(1);
                        remoteVediovo.setMobile(familyMemberVo.getMobile());
                        remoteVediovo.setSendFamilyId(familyMemberVo.getFamilyId());
                        // Sender and recipient family ids are both set to the member's family id.
                        remoteVediovo.setRecipientsFamilyId(familyMemberVo.getFamilyId());
                        remoteVediovo.setCustGlobalId(custLoginVo.getGlobalId());
                        remoteVediovo.setSenderId(familyMemberVo.getCustGlobalId());
                        remoteVediovo.setName(familyMemberVo.getName());
                        goVideoActivity(remoteVediovo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Packs the call data into an intent with IsReceive=false and opens VideoIntercomByJkActivity
     * from whichever activity is current.
     */
    private void goVideoActivity(RemoteVediovo remoteVediovo) {
        final Intent intent = new Intent();
        // 封装数据
        intent.putExtra("vediovo", remoteVediovo);
        intent.putExtra("IsReceive", false);
        intent.setClass(ApplicationUtils.mApplicationUtils.getCurrentActivity(), VideoIntercomByJkActivity.class);

        final CameraPermissionHelper permissionHelper = new CameraPermissionHelper(ApplicationUtils.mApplicationUtils.getCurrentActivity());
        // With camera permission the screen opens at once. Otherwise a request is made with the
        // settings dialog enabled for a rejection, and the screen opens only from onSuccess.
        if (permissionHelper.hasCameraPermission()) {
            ApplicationUtils.mApplicationUtils.getCurrentActivity().startActivity(intent);
        } else {
            permissionHelper.showSettingDialogWhenReject(true);
            permissionHelper.requestPermission(new CameraPermissionHelper.RequestCallback() {
                @Override
                public void onSuccess() {
                    // The current activity is looked up again when the callback runs, so the
                    // intent starts from whatever activity is in front at that moment.
                    ApplicationUtils.mApplicationUtils.getCurrentActivity().startActivity(intent);
                }

                @Override
                public void onFailed() {
                    // A denied permission is only logged, so the voice command ends without a
                    // call.
                    LogUtils.d(TAG, "onFailed: 没有权限");
                }
            });
        }

    }

    @Override
    public Observable<FamilyMemberVo> loadOffLineSpeech(String s) {
        CustLoginVo custLoginVo = PreferencesProvider.getUserInfo().getCustLoginVo();
        // Without a login the lookup is made with an empty global id.
        String globalId = "";
        if (custLoginVo != null) {
            globalId = custLoginVo.getGlobalId();
        }
        return SelrorelFactory.getCommonSingleton().findFamilyMembers(globalId)
                .filter(new Func1<DataListValue<FamilyMemberVo>, Boolean>() {
                    @Override
                    public Boolean call(DataListValue<FamilyMemberVo> familyMemberVoDataListValue) {
                        // A null response, a null list or an empty list is dropped, so nothing is
                        // cached and the returned Observable completes without items.
                        return familyMemberVoDataListValue != null && familyMemberVoDataListValue.getDataList() != null && familyMemberVoDataListValue.getDataList().size() > 0;
                    }
                })
                .flatMap(new Func1<DataListValue<FamilyMemberVo>, Observable<FamilyMemberVo>>() {
                    @Override
                    public Observable<FamilyMemberVo> call(DataListValue<FamilyMemberVo> familyMemberVoDataListValue) {
                        // The whole list is cached before it is emitted member by member. This
                        // write happens again on each subscription that gets a non-empty response,
                        // replacing the previous cache.
                        SpUtils.putSharedPreferences(ApplicationUtils.getApplication(), KEY, new Gson().toJson(familyMemberVoDataListValue.getDataList()));
                        return Observable.from(familyMemberVoDataListValue.getDataList());
                    }
                });
    }
}
