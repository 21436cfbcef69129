/*
 * Presenter for the message-reminder settings screen, which holds seven on/off switches, each as a
 * "1"/"0" string with a boolean mirror. On create it fetches five of the switches from the server
 * for the logged-in mobile number, caches them locally and pushes them to the view. On each resume
 * it reloads all seven from a private SharedPreferences file and pushes them again. Taps go
 * through changeCheckStatus, which flips a switch in memory only. On stop every value is written
 * back to preferences, the location service is started or stopped through the view, and the
 * settings are uploaded.
 */
package com.midelia.zhwy.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.selrorel.lib.restapi.vo.basiccommon.AppMsgSettingVo;
import com.selrorel.lib.restapi.vo.core.DataValue;
import com.selrorel.lib.restapi.vo.core.ReturnValue;
import com.midelia.zhwy.data.INewMessageRemindProvider;
import com.midelia.zhwy.data.ro.NewMessageRemindRo;
import com.midelia.zhwy.modules.common.mvp.presenter.BasePresenterImpl;
import com.midelia.zhwy.modules.setting.finger.contract.INewMessageRemindContract;
import com.midelia.zhwy.modules.setting.finger.presenter.INewMessageRemindPresenter;
import com.midelia.zhwy.service.LocationService;
import com.midelia.zhwy.util.PreferencesProvider;
import com.midelia.zhwy.vo.LoginUserExtVo;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class NewMessageRemindPresenterImpl extends BasePresenterImpl implements INewMessageRemindPresenter {


    private boolean locksreenChecked;
    private INewMessageRemindProvider provider;
    private INewMessageRemindContract view;
    /**
     * Switch values: exactly "1" is treated as on and any other text as off, while
     * changeCheckStatus only ever writes "1" or "0".
     */
    private String speechWakeUp;
    private String sound;
    private String waves;
    private String logout;
    private String lockwindows;
    private String mobile;
    private String location;
    private String locksreen;
    /**
     * App type sent with both the fetch request and the upload request.
     */
    private final String APP_TYPE = "1";

    /**
     * Switch identifiers accepted by changeCheckStatus; any other value is ignored and reported as
     * unchecked.
     */
    public static final int SPEECH_WAKE_UP = 6;
    public static final int SOUND = 0;
    public static final int WAVES = 1;
    public static final int LOGOUT = 2;
    public static final int LOCKWINDOWS = 3;
    public static final int LOCATION = 4;
    public static final int LOCKSREEN = 5;

    /**
     * Request built by initStatusData for the fetch; the upload builds its own request object.
     */
    private NewMessageRemindRo ro;
    /**
     * Boolean mirrors of the string fields, derived by changeStatus and flipped by
     * changeCheckStatus; each string and its boolean must be kept in step.
     */
    private boolean locationChecked;
    private boolean speechWakeUpChecked;
    private boolean soundChecked;
    private boolean wavesChecked;
    private boolean logoutChecked;
    private boolean lockwindowsChecked;


    public NewMessageRemindPresenterImpl(INewMessageRemindProvider provider, INewMessageRemindContract view) {
        this.provider = provider;
        this.view = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusData();
        view.setTitle("消息提醒");
    }

    @Override
    public void initStatusData() {
        // Without a customer login nothing is fetched and mobile stays null, so the preference
        // keys used later begin with the text "null".
        LoginUserExtVo userInfo = PreferencesProvider.getUserInfo();
        if (userInfo.getCustLoginVo() != null) {
            mobile = userInfo.getCustLoginVo().getMobile();
            ro = new NewMessageRemindRo();
            ro.setAppType(APP_TYPE);
            ro.setMoblie(mobile);
            Observable<DataValue<AppMsgSettingVo>> appMsgSetting = provider.getAppMsgSetting(ro);
            // No scheduler is set here, so the callback runs on whatever thread the provider's
            // Observable emits on; failures are only printed.
            appMsgSetting.subscribe(dataValue -> {
                if (dataValue.isSuccess() && dataValue.getData() != null) {
                    AppMsgSettingVo data = dataValue.getData();
                    // Location and lock screen are not part of the response and keep the values
                    // last loaded from preferences.
                    speechWakeUp = data.getWakeUp();
                    sound = data.getSound();
                    waves = data.getPopFlag();
                    logout = data.getFloatFlag();
                    lockwindows = data.getLockFlag();
                    // Server values are cached under the same keys getStatus reads, so the next
                    // onResume shows them.
                    saveInLocal(speechWakeUp, sound, waves, logout, lockwindows);
                    changeStatus();
                    view.initStatus(speechWakeUp, sound, waves, logout, lockwindows, location, locksreen);
                }
            }, Throwable::printStackTrace);
        }

    }


    /**
     * Derives each boolean from its string, so "0" and "true" both give false. All seven strings
     * must be non-null when this runs, because each is dereferenced with equals.
     */
    private void changeStatus() {
        if (speechWakeUp.equals("1")) {
            speechWakeUpChecked = true;
        } else {
            speechWakeUpChecked = false;
        }
        if (sound.equals("1")) {
            soundChecked = true;
        } else {
            soundChecked = false;
        }
        if (waves.equals("1")) {
            wavesChecked = true;
        } else {
            wavesChecked = false;
        }
        if (logout.equals("1")) {
            logoutChecked = true;
        } else {
            logoutChecked = false;
        }
        if (lockwindows.equals("1")) {
            lockwindowsChecked = true;
        } else {
            lockwindowsChecked = false;
        }
        if (location.equals("1")) {
            locationChecked = true;
        } else {
            locationChecked = false;
        }
        if (locksreen.equals("1")) {
            locksreenChecked = true;
        } else {
            locksreenChecked = false;
        }
    }

    /**
     * Flips the chosen switch, rewrites its string to "1" or "0" and returns the new state. For
     * example, SOUND while soundChecked is true sets sound to "0" and returns false. Nothing is
     * saved until onStop. An unknown id changes nothing and returns false.
     */
    @Override
    public boolean changeCheckStatus(int checked) {
        boolean isChecked = false;
        switch (checked) {
            case SPEECH_WAKE_UP:
                speechWakeUpChecked = !speechWakeUpChecked;
                if (speechWakeUpChecked) {
                    speechWakeUp = "1";
                } else {
                    speechWakeUp = "0";
                }
                isChecked = speechWakeUpChecked;
                break;
            case SOUND:
                soundChecked = !soundChecked;
                if (soundChecked) {
                    sound = "1";
                } else {
                    sound = "0";
                }
                isChecked = soundChecked;
                break;
            case WAVES:
                wavesChecked = !wavesChecked;
                if (wavesChecked) {
                    waves = "1";
                } else {
                    waves = "0";
                }
                isChecked = wavesChecked;
                break;
            case LOGOUT:
                logoutChecked = !logoutChecked;
                if (logoutChecked) {
                    logout = "1";
                } else {
                    logout = "0";
                }
                isChecked = logoutChecked;
                break;
            case LOCKWINDOWS:
                lockwindowsChecked = !lockwindowsChecked;
                if (lockwindowsChecked) {
                    lockwindows = "1";
                } else {
                    lockwindows = "0";
                }
                isChecked = lockwindowsChecked;
                break;
            case LOCATION:
                locationChecked = !locationChecked;
                if (locationChecked) {
                    location = "1";
                } else {
                    location = "0";
                }
                isChecked = locationChecked;
                break;
            case LOCKSREEN:
                locksreenChecked = !locksreenChecked;
                if (locksreenChecked) {
                    locksreen = "1";
                } else {
                    locksreen = "0";
                }
                isChecked = locksreenChecked;
                break;
        }
        return isChecked;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preferences are reloaded on every resume, so what the view shows is whatever was last
        // stored, including location and lock screen, which are kept only locally.
        getStatus();
        view.initStatus(speechWakeUp, sound, waves, logout, lockwindows, location, locksreen);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Local copies are written first, then the location service is toggled, and the server
        // upload comes last. The upload is not awaited, so preferences hold the values even when
        // it fails.
        saveInLocal(speechWakeUp, sound, waves, logout, lockwindows);
        savaLocationSetting();
        saveLockSreenSetting(locksreen);
        saveAppMsgSetting();
    }

    private void getStatus() {

        // Keys are the mobile number followed by a fixed name. First-use defaults are off for
        // speech wake-up and lock screen and on for the other five. The waves key is "wave", which
        // saveInLocal must match.
        SharedPreferences sp = view.getActivityContext().getSharedPreferences("UPLOAD_STATUS", Context.MODE_PRIVATE);
        speechWakeUp = sp.getString(mobile + "speechWakeUp", "0");
        sound = sp.getString(mobile + "sound", "1");
        waves = sp.getString(mobile + "wave", "1");
        logout = sp.getString(mobile + "logout", "1");
        lockwindows = sp.getString(mobile + "lockwindows", "1");
        location = sp.getString(mobile + "location", "1");
        locksreen = sp.getString(mobile + "isLockSreenOpen", "0");
        Log.d("tag", "=======" + locksreen);
        changeStatus();
    }

    private void saveInLocal(String speechWakeUp, String sound, String waves, String logout, String lockwindows) {
        SharedPreferences sp = view.getActivityContext().getSharedPreferences("UPLOAD_STATUS", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString(mobile + "speechWakeUp", speechWakeUp);
        et.putString(mobile + "sound", sound);
        et.putString(mobile + "wave", waves);
        et.putString(mobile + "logout", logout);
        et.putString(mobile + "lockwindows", lockwindows);
        // commit writes synchronously, so the values are stored before the caller continues.
        et.commit();

    }

    private void savaLocationSetting() {
        SharedPreferences sp = view.getActivityContext().getSharedPreferences("UPLOAD_STATUS", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString(mobile + "location", location);
        et.commit();

        // The view receives the location flag together with the intent; the TimeInterval extra of
        // 180 is attached only when location is "1".
        Intent intent = new Intent(view.getActivityContext(), LocationService.class);
        if ("1".equals(location))
            intent.putExtra("TimeInterval", 180);
        view.startLocationService(intent, location);

    }

    /**
     * Lock-screen state is stored only locally; saveAppMsgSetting does not send it.
     */
    private void saveLockSreenSetting(String isLock) {
        SharedPreferences sp = view.getActivityContext().getSharedPreferences("UPLOAD_STATUS", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString(mobile + "isLockSreenOpen", isLock);
        et.commit();
    }

    private void saveAppMsgSetting() {
        // Sends the current in-memory values, including location but not the lock-screen flag; the
        // argument order must match the NewMessageRemindRo constructor. The response is observed
        // on the main thread and ignored, and errors are only printed.
        NewMessageRemindRo ro = new NewMessageRemindRo(mobile, APP_TYPE, speechWakeUp, sound, waves, logout, lockwindows, location);
        Observable<ReturnValue> observable = provider.saveAppMsgSetting(ro);
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(dataValue -> {

        }, Throwable::printStackTrace);
    }
}
