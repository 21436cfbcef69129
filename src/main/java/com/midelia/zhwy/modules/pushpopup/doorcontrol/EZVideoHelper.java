/*
 * Wraps the EZ Open SDK so a caller can probe a camera device and play its live stream onto a
 * SurfaceHolder. It also drives talkback, sound, local recording, snapshots, video level and
 * pan-tilt moves. probeDeviceInfo must run first: it fills mDeviceInfo, and startVideo, speak,
 * transferVideo, setVideoLevel and getCurrentVideoLevel all need that. startVideo then creates
 * mPlayer, which the playback, recording and voice methods act on until stopVideo releases it.
 * Player results and pan-tilt limit messages come back through mHandler to the registered
 * callbacks. Access tokens come from a backend API, are stored with a timestamp in preferences and
 * count as stale after five days.
 */
package com.midelia.zhwy.modules.pushpopup.doorcontrol;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.selrorel.lib.restapi.vo.core.DataValue;
import com.selrorel.lib.restapi.vo.tvbox.YingShiParmVo;
import com.midelia.zhwy.SelrorelFactory;
import com.midelia.zhwy.common.util.LogUtils;
import com.midelia.zhwy.util.PreferencesProvider;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EZVideoHelper {

    private static final String TAG = EZVideoHelper.class.getSimpleName();

    /**
     * Private result codes passed from probeDeviceInfo's background emitter to its main-thread
     * observer; they only need to differ from one another.
     */
    private static final int CONNECT_SUCCESS = 1021;
    private static final int DEVICE_NO_NET = 1022;
    private static final int DEVICE_NO_ONLINE = 1023;
    private static final int RESTART_VIDEO = 1020;
    /**
     * Fetched lazily by getSoundStatus; setMute relies on that call having set it before it writes
     * the flag.
     */
    private LocalInfo mLocalInfo = null;
    /**
     * Message code posted by transferVideo's error handler into the same mHandler the player uses,
     * so it must not clash with the player's codes 102 and 103.
     */
    private static final int MOVEINFORMATION_BACKINFO = 444;
    /**
     * Assigned in startVideo before the player receives mHandler, so the first playback message
     * already finds it.
     */
    private EzRealPlayCallback mRealPlayCallback;

    private IGetMoveInformation iGetMoveInformation;

    public void setiGetMoveInformation(IGetMoveInformation iGetMoveInformation) {
        this.iGetMoveInformation = iGetMoveInformation;
    }

    public interface IGetMoveInformation{
        void backMessage(String msg);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this helper, so
     * every callback below runs on that thread. Constructing it on a thread without a looper
     * throws.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 播放成功
                case 102:
                    LogUtils.d(TAG, "handleMessage: " + msg);
                    // Without a registered play callback, the success message is only logged.
                    if (!isNull(mRealPlayCallback))
                        mRealPlayCallback.onSuccess();
                    break;
                // 播放失败
                case 103:
                    if (!isNull(mRealPlayCallback)) {
                        // For this case msg.obj is cast to ErrorInfo, and only its errorCode is
                        // passed to onFailed.
                        ErrorInfo errorInfo =
                                (ErrorInfo) msg.obj;
                        int errorCode = errorInfo.errorCode;
                        LogUtils.d(TAG, "handlePlayFail:" + errorInfo.errorCode);
                        mRealPlayCallback.onFailed(errorCode);
                    }
                    break;
                case MOVEINFORMATION_BACKINFO :
                    // Pan-tilt messages that arrive before a listener is set are dropped.
                    if (isNull(iGetMoveInformation))
                        return;
                    // obj is the text cut from the throwable in transferVideo's error handler.
                    String msgTmp = msg.obj.toString();
                    if (iGetMoveInformation != null)
                        iGetMoveInformation.backMessage(msgTmp);
                    break;
            }
        }
    };

    /**
     * 萤石云sdk
     */
    private EZOpenSDK mEzOpenSDK;
    /**
     * 萤石云的播放器
     */
    private EZPlayer mPlayer;
    private IGetIsSupportPTZ iGetIsSupportPTZ;

    public void setIGetIsSupportPTZ(IGetIsSupportPTZ iGetIsSupportPTZ) {
        this.iGetIsSupportPTZ = iGetIsSupportPTZ;
    }

    public interface IGetIsSupportPTZ{
        void isSupportPTZ(boolean isSupportPTZ);
    }
    /**
     * Filled by getEzCameraInfo on first use and not reset by probeDeviceInfo, so it keeps
     * describing the first device probed.
     */
    private EZCameraInfo ezCameraInfo;
    /**
     * Millisecond spans built from each other: minute is 60000, hour 3600000 and day 86400000;
     * month counts 31 days.
     */
    private static final long minute = 1 * 60 * 1000;
    private static final long hour = 60 * minute;
    private static final long day = 24 * hour;
    private static final long month = 31 * day;
    private static final long year = 12 * month;


    /**
     * 摇头控制的订阅
     */
    private Subscription mTransferSubscription;
    /**
     * Holds the last holder given to setSurfaceHolder. startVideo uses its own argument rather
     * than this field.
     */
    private SurfaceHolder surfaceHolder;

    public EZVideoHelper() {
        this.mEzOpenSDK = EZOpenSDK.getInstance();
    }

    /**
     * 开启或关闭 语音对讲
     *
     * @param isOpen
     */
    public void speak(boolean isOpen) {
        // Needs both a started player and probed device info; otherwise nothing happens.
        if (isNull(mPlayer) || isNull(mDeviceInfo))
            return;
        // Only half-duplex devices have their talk status changed. Full-duplex and unsupported
        // devices are only logged, so isOpen has no effect on them.
        switch (mDeviceInfo.isSupportTalk()) {
            case EZTalkbackNoSupport:
                LogUtils.d(TAG, "不支持对讲");
                break;
            case EZTalkbackFullDuplex:
                LogUtils.d(TAG, "支持全双工对讲");
                break;
            case EZTalkbackHalfDuplex:
                LogUtils.d(TAG, "支持半双工对讲");
                mPlayer.setVoiceTalkStatus(isOpen);
                break;
        }
    }

    /**
     * 萤石设备信息
     */
    private EZDeviceInfo mDeviceInfo;

    /**
     * Probes the device on an io thread and reports on the main thread through exactly one
     * callback method. As a side effect it sets mDeviceInfo, which later calls depend on. For
     * example, an SDK error 120029 emits DEVICE_NO_ONLINE, which leads to deviceUnOnline with the
     * offline message.
     */
    public void probeDeviceInfo(final String deviceSerial, final EzVideoCallback callback) {
        // A null callback skips the probe entirely, so mDeviceInfo keeps its previous value.
        if (isNull(callback))
            return;
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // A missing SDK instance emits RESTART_VIDEO, which the observer reports as a
                // request to reopen the video.
                if (isNull(mEzOpenSDK)) {
                    subscriber.onNext(RESTART_VIDEO);
                } else {
                    try {
                        //测试设备能否连接
                        EZProbeDeviceInfoResult probeDeviceInfoResult = mEzOpenSDK.probeDeviceInfo(deviceSerial, "");
                        // A non-null probe result is followed by getDeviceInfo. mDeviceInfo is
                        // written here on the io thread and read later from the main thread.
                        if (!isNull(probeDeviceInfoResult)) {
                            //获取EZDeviceInfo 对象
                            mDeviceInfo = mEzOpenSDK.getDeviceInfo(deviceSerial);
                            if (isNull(mDeviceInfo)) {
                                subscriber.onNext(RESTART_VIDEO);
                            } else {
                                subscriber.onNext(CONNECT_SUCCESS);
                            }
                        } else {
                            subscriber.onNext(RESTART_VIDEO);
                        }
                    } catch (BaseException e) {
                        // The SDK error code picks the outcome: codes the comments mark as offline
                        // give DEVICE_NO_ONLINE, 120023 gives DEVICE_NO_NET, and any unlisted code
                        // ends the stream with onError.
                        int code = e.getErrorCode();
                        switch (code) {
                            case 120002:
                                //设备不在线，未被用户添加
                                LogUtils.e(TAG, "onCreate: 设备不在线，未被用户添加 ");
                                subscriber.onNext(DEVICE_NO_ONLINE);
                                break;
                            // This case has no break and falls into 120022. Both "already added"
                            // codes therefore fetch device info and report CONNECT_SUCCESS even
                            // though the probe threw.
                            case 120020:
                                //已经被自己添加
                                LogUtils.e(TAG, "onCreate: 设备在线，已经被自己添加 ");
                            case 120022:
                                //已经被别的用户添加
                                LogUtils.e(TAG, "onCreate: 设备在线，已经被别的用户添加 ");
                                try {
                                    mDeviceInfo = mEzOpenSDK.getDeviceInfo(deviceSerial);
                                    subscriber.onNext(CONNECT_SUCCESS);
                                } catch (BaseException e1) {
                                    LogUtils.e(TAG, "probeDeviceInfo: error Code " + e1.getErrorCode());
                                    e1.printStackTrace();
                                    // If getDeviceInfo fails here, the stream ends with onError,
                                    // so the caller gets callback.onError instead of
                                    // deviceConnect.
                                    subscriber.onError(e1);
                                }
                                break;
                            case 120023:
                                //设备不在线，未被用户添加 （这里需要调用wifi一键配置）
                                LogUtils.e(TAG, "onCreate: 设备不在线，未被用户添加 （这里需要调用wifi一键配置） ");
                                subscriber.onNext(DEVICE_NO_NET);
                                break;
                            case 120029:
                                //设备不在线，已经被自己添加 (给出提示)
                                LogUtils.e(TAG, "onCreate: 设备不在线，已经被自己添加 (给出提示) ");
                                subscriber.onNext(DEVICE_NO_ONLINE);
                                break;
                            case 120024:
                                //设备不在线，已经被别的用户添加 (给出提示)
                                LogUtils.e(TAG, "onCreate: 设备不在线，已经被别的用户添加 (给出提示) ");
                                subscriber.onNext(DEVICE_NO_ONLINE);
                                break;
                            default:
                                subscriber.onError(e);
                                break;
                        }
                        // Runs after every BaseException branch, including those that already
                        // emitted a value.
                        e.printStackTrace();
                    }
                }
            }
        }).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.io()).
                subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.d("LiveViewEzFragment", "206-onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, "probeDeviceInfo: " + e.getMessage());
                        callback.onError(e);
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // Each emitted code maps to one callback method; RESTART_VIDEO reuses
                        // deviceUnOnline with a restart message.
                        switch (integer) {
                            case CONNECT_SUCCESS:
                                callback.deviceConnect();
                                break;
                            case DEVICE_NO_ONLINE:
                                callback.deviceUnOnline("设备不在线");
                                break;
                            case DEVICE_NO_NET:
                                callback.deviceNoNet("设备还未配置网络");
                                break;
                            case RESTART_VIDEO:
                                callback.deviceUnOnline("请重新开启视频");
                                break;
                        }
                        // After each onNext, a registered PTZ listener learns whether the probed
                        // device supports pan-tilt; it gets false when mDeviceInfo is null. This
                        // is not reached on onError.
                        if (!isNull(iGetIsSupportPTZ)){
                            if (isNull(mDeviceInfo)) {
                                iGetIsSupportPTZ.isSupportPTZ(false);
                            } else if (!mDeviceInfo.isSupportPTZ()){
                                LogUtils.d("LiveViewEzFragment", "getIsSupportPTZ: 不支持摇头");
                                iGetIsSupportPTZ.isSupportPTZ(false);
                            }else {
                                iGetIsSupportPTZ.isSupportPTZ(true);
                            }
                            return;
                        }

                    }
                });
    }

    public boolean isNull(Object object) {
        return object == null;
    }

    /**
     * Passes the token to the SDK; a null SDK instance makes this a no-op.
     */
    public void setAccessToken(String accessToken) {
        if (isNull(mEzOpenSDK))
            return;
        mEzOpenSDK.setAccessToken(accessToken);
    }

    /**
     * 开始播放视频
     *
     * @param holder
     */
    public void startVideo(SurfaceHolder holder, String checkCode, EzRealPlayCallback callback) {
        LogUtils.e(TAG, "mSurfaceHolder==" + holder);
        // Requires probeDeviceInfo to have set mDeviceInfo. Without it the method returns
        // silently, and the callback is never called.
        if (isNull(mEzOpenSDK) || isNull(mDeviceInfo))
            return;
        //开启播放
        mPlayer = mEzOpenSDK.createPlayer(mDeviceInfo.getDeviceSerial(), mDeviceInfo.getCameraNum());
        // A null player is reported to the callback directly with code 101, not through mHandler.
        if (isNull(mPlayer)) {
            callback.onFailed(101);
            return;
        }
        // The callback is stored before setHandler, so handler messages can reach it as soon as
        // playback starts.
        mRealPlayCallback = callback;
        mPlayer.setHandler(mHandler);
        mPlayer.setSurfaceHold(holder);
        mPlayer.setPlayVerifyCode(checkCode);
        mPlayer.startRealPlay();
    }

    /**
     * 停止播放
     */
    public void stopVideo() {
        // Pending handler messages are removed even when there is no player, so a queued result or
        // pan-tilt message is not delivered after stopping.
        if (!isNull(mHandler)) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (isNull(mPlayer))
            return;
        // Cancels an in-flight pan-tilt command; if its 1500 ms timer is still waiting, the
        // delayed stop command is not sent.
        if (!isNull(mTransferSubscription) && !mTransferSubscription.isUnsubscribed()) {
            mTransferSubscription.unsubscribe();
        }
        // The surface is detached before stopping and releasing. mPlayer is then nulled, so later
        // player calls are no-ops until startVideo runs again.
        mPlayer.setSurfaceHold(null);
        mPlayer.stopRealPlay();
        mPlayer.release();
        mPlayer = null;
    }

    /**
     * 开始录制视频
     *
     * @param path
     * @return
     */
    public boolean startLocalRecordWithFile(String path) {
        // Returns false when no player exists; otherwise returns the SDK's own result.
        return isNull(mPlayer) ? false : mPlayer.startLocalRecordWithFile(path);
    }

    /**
     * 结束录制视频
     */
    public void stopLocalRecord() {
        if (isNull(mPlayer))
            return;
        mPlayer.stopLocalRecord();
    }

    /**
     * 获取屏幕截图
     *
     * @param path
     */
    public void capturePicture(final String path) {
        if (isNull(mPlayer))
            return;
        // Capture runs on an io thread. There is no observeOn, so saving the JPEG also happens on
        // that io thread.
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                Bitmap bitmap = mPlayer.capturePicture();
                subscriber.onNext(bitmap);
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, "capturePicture: " + e);
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        try {
                            saveCapturePictrue(path, bitmap);
                        } catch (InnerException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 将截图以JPEG格式保存到指定文件
     *
     * @throws InnerException
     */
    public void saveCapturePictrue(String strFile, Bitmap bitmap) throws InnerException {
        // An empty path only logs and returns; nothing is written.
        if (TextUtils.isEmpty(strFile)) {
            LogUtil.d("EZUtils", "saveCapturePictrue file is null");
            return;
        }
        File file = new File(strFile);
        // The parent directory is created when it is missing or is a plain file. The mkdirs result
        // is not checked, so a failure surfaces as a FileNotFoundException below.
        File tmpfile = file.getParentFile();

        /** 创建文件夹 */
        if (null != tmpfile && (!tmpfile.exists() || tmpfile.isFile())) {
            tmpfile.mkdirs();
        }
        FileOutputStream fileSteam = null;
        try {
            if (!TextUtils.isEmpty(strFile)) {
                fileSteam = new FileOutputStream(file);
                // Writes a JPEG at quality 100. IO errors are only printed and not rethrown, so
                // the caller cannot tell that saving failed.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileSteam);
                fileSteam.flush();
                fileSteam.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed again here; after a successful close, a second close of a
            // FileOutputStream does nothing.
            if (fileSteam != null) {
                try {
                    fileSteam.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (isNull(mPlayer))
            return;
        // Stops the stream but keeps mPlayer, so play() can restart it on the same surface.
        mPlayer.stopRealPlay();
    }

    /**
     * 播放视频
     */
    public void play() {
        if (isNull(mPlayer))
            return;
        mPlayer.startRealPlay();
    }

    /**
     * 开始语音通话
     */
    public void startVoiceTalk() {
        if (isNull(mPlayer))
            return;
        mPlayer.startVoiceTalk();
    }

    /**
     * 停止语音通话
     */
    public void stopVoiceTalk() {
        if (isNull(mPlayer))
            return;
        mPlayer.stopVoiceTalk();
    }

    /**
     * 萤石token存储类
     */
    public class EzToken implements Serializable {
        /**
         * time is taken when the object is built, which is when getToken receives the token;
         * checkTokenIsTimeOut measures age from it.
         */
        EzToken(String accessToken, String code) {
            token = accessToken;
            validateCode = code;
        }

        public String token;
        public String validateCode;
        //存储时间
        public long time = System.currentTimeMillis();
    }

    /**
     * @return 返回true表示 token过期，可以刷新token
     */
    public boolean checkTokenIsTimeOut() {
        // A missing stored token counts as timed out. Example: a token stored six days ago gives
        // 518400000 ms elapsed, which is more than 5 days (432000000 ms), so the result is true.
        EzToken localEzToken = getLocalEzToken();
        if (localEzToken == null) {
            LogUtils.d(TAG, "checkTokenIsTimeOut: 本地Eztoken为空");
            return true;
        }
        return System.currentTimeMillis() - localEzToken.time > 5 * day;
    }

    interface TokenCallback {
        void onSuccess(String ezToken, String validateCode);

        void onFailed(Throwable error);
    }

    /**
     * A null callback or an empty deviceId returns without a request. The request runs on io and
     * the result arrives on the main thread.
     */
    public void getToken(String deviceId, final TokenCallback callback) {

        if (isNull(callback) || TextUtils.isEmpty(deviceId))
            return;

        SelrorelFactory.getsTvboxApiSingleton()
                .getYingShiParm(deviceId).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.io()).
                subscribe(new Observer<DataValue<YingShiParmVo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.d(TAG, "onError: " + e.getMessage());
                        callback.onFailed(e);
                    }

                    @Override
                    public void onNext(DataValue<YingShiParmVo> yingShiParmVoDataValue) {
                        // A successful response is saved to preferences before the callback runs.
                        // A failed one passes its desc to onFailed as a Throwable.
                        if (yingShiParmVoDataValue.isSuccess()) {
                            YingShiParmVo data = yingShiParmVoDataValue.getData();
                            EzToken ezToken = new EzToken(data.getAccessToken(), data.getValidateCode());
                            setEzToken(ezToken);
                            callback.onSuccess(data.getAccessToken(), data.getValidateCode());
                        } else
                            callback.onFailed(new Throwable(yingShiParmVoDataValue.getDesc()));
                    }
                });
    }

    /**
     * The callback interfaces are package-private, so only classes in this package can implement
     * them.
     */
    interface EzVideoCallback {
        //设备未配网
        void deviceNoNet(String msg);

        //设备不在线
        void deviceUnOnline(String msg);

        //设备连接成功
        void deviceConnect();

        void onError(Throwable e);
    }

    interface EzRealPlayCallback {
        void onSuccess();

        void onFailed(int errorCode);
    }

    /**
     * Detaches any player's surface and clears the stored holder; the argument is only logged.
     */
    public void releaseSurfaceHolder(SurfaceHolder holder) {
        if (mPlayer != null)
            mPlayer.setSurfaceHold(null);
        LogUtils.e(TAG, "mSurfaceHolder==" + holder);
        if (surfaceHolder != null)
            surfaceHolder = null;
        LogUtils.e(TAG, "holder==" + holder);
        LogUtils.e(TAG, "SurfaceHolder==" + surfaceHolder);
    }

    /**
     * Stores the holder and, if a player already exists, attaches it at once.
     */
    public void setSurfaceHolder(SurfaceHolder holder) {
        LogUtils.e(TAG, "mSurfaceHolder==" + holder);
        surfaceHolder = holder;
        if (mPlayer != null) {
            mPlayer.setSurfaceHold(holder);
        }
    }

    /**
     * Static and backed by preferences, so the stored token is shared by every helper instance.
     */
    public static void setEzToken(EzToken ezToken) {
        PreferencesProvider.setEzLocalToken(ezToken);
    }

    public static EzToken getLocalEzToken() {
        return PreferencesProvider.getEzLocalToken();
    }

    //获取声音的状态
    public boolean getSoundStatus() {
        // LocalInfo is fetched once and reused for later calls.
        if (mLocalInfo == null) {
            mLocalInfo = LocalInfo.getInstance();
        }
        return mLocalInfo.isSoundOpen();
    }

    /**
     * Flips the stored sound flag even when there is no player; the player's sound is switched
     * only when mPlayer exists, and the result is logged.
     */
    public void setMute(){
        //切换声音开关
        if (getSoundStatus()) {
            mLocalInfo.setSoundOpen(false);
        } else {
            mLocalInfo.setSoundOpen(true);
        }
        if (isNull(mPlayer))
            return;
        //开启或关闭声音
        if (mLocalInfo.isSoundOpen()) {
            boolean openSound = mPlayer.openSound();
            LogUtils.d("LiveViewEzFragment", "打开声音:" + openSound);
        } else {
            boolean closeSound = mPlayer.closeSound();
            LogUtils.d("LiveViewEzFragment", "关闭声音:" + closeSound);
        }

    }

    /**
     * Returns null without device info. Otherwise it returns the level from the cached camera
     * info, which is a blank EZCameraInfo when no camera matched.
     */
    public EZConstants.EZVideoLevel getCurrentVideoLevel() {
        //清晰度
        if (mDeviceInfo == null) {
            LogUtils.d("LiveViewEzFragment", "mDeviceInfo为null");
            return null;
        }
        getEzCameraInfo().getVideoLevel();
        return getEzCameraInfo().getVideoLevel();
    }

    /**
     * True for full- or half-duplex talkback; false when the device is unsupported or not yet
     * probed.
     */
    public boolean isSupportTalk() {
        if (!isNull(mDeviceInfo)){
            EZConstants.EZTalkbackCapability ezTalkbackCapability = mDeviceInfo.isSupportTalk();
            if (ezTalkbackCapability != EZConstants.EZTalkbackCapability.EZTalkbackNoSupport)
                return true;
        }
        return false;

    }

    /**
     * Looks for the camera whose number equals getCameraNum and caches the first match. If the
     * list is null or nothing matches, a new EZCameraInfo is cached instead, so later calls do not
     * search again. Callers must ensure mDeviceInfo is non-null.
     */
    private EZCameraInfo getEzCameraInfo() {
        if (ezCameraInfo == null) {
            if (mDeviceInfo.getCameraInfoList() != null) {
                LogUtils.d("LiveViewEzFragment", "mDeviceInfo.getCameraInfoList()为" + mDeviceInfo.getCameraInfoList());
                for (EZCameraInfo cameraInfo : mDeviceInfo.getCameraInfoList()) {
                    if (cameraInfo.getCameraNo() == mDeviceInfo.getCameraNum()) {
                        LogUtils.d("LiveViewEzFragment",
                                "cameraInfo.getCameraNo = " + cameraInfo.getCameraNo());
                        ezCameraInfo = cameraInfo;
                        return ezCameraInfo;
                    }

                }
            }
            ezCameraInfo = new EZCameraInfo();
            return ezCameraInfo;
        }
        return ezCameraInfo;
    }


    /**
     * Returns false when the SDK or device info is missing, and any SDK BaseException reaches the
     * caller. On success the cached camera info is updated, so getCurrentVideoLevel reflects the
     * change without another probe.
     */
    public boolean setVideoLevel(EZConstants.EZVideoLevel level) throws BaseException {
        boolean flag = false;
        if (isNull(mEzOpenSDK) || isNull(mDeviceInfo))
            return flag;
        LogUtils.d("LiveViewEzFragment", "deviceSerial = " + mDeviceInfo.getDeviceSerial() +
                " cameraNum = " + mDeviceInfo.getCameraNum() + " vedioLevel =" + level.getVideoLevel());
        flag = mEzOpenSDK.setVideoLevel(mDeviceInfo.getDeviceSerial(), mDeviceInfo.getCameraNum(), level.getVideoLevel());
        if (flag)
            getEzCameraInfo().setVideoLevel(level.getVideoLevel());
        return flag;
    }

    /**
     * 视频不可用之后，重新开启视频
     */
    public void restartVideo() {
        // Blocks the calling thread for 500 ms before restarting on the existing player.
        if (isNull(mPlayer))
            return;
        SystemClock.sleep(500);
        mPlayer.startRealPlay();
    }


    /**
     * 控制设备摇头
     * @param command 指令
     * @param action 动作
     * @param speed 速度
     */
    public void transferVideo(final EZConstants.EZPTZCommand command, final EZConstants.EZPTZAction action, final int speed) {
        // Sends the command on io. On success it waits 1500 ms and then sends STOP for the same
        // command and speed, so each call moves the camera for about 1.5 s. Only the latest
        // subscription is kept for stopVideo to cancel.
        if (isNull(mDeviceInfo))
            return;
        mTransferSubscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean flag;
                try {
                    flag = mEzOpenSDK.controlPTZ(mDeviceInfo.getDeviceSerial(), mDeviceInfo.getCameraNum(), command, action, speed);
                    // When the device reports no pan-tilt support, the emitter returns without
                    // emitting anything, so neither the stop command nor the error handler runs.
                    if (!mDeviceInfo.isSupportPTZ()) {
                        LogUtils.d(TAG, "call: 不支持摇头");
                        return;
                    }
                    // A false result from the SDK becomes an error, so it goes to the error
                    // handler below rather than starting the timer.
                    if (flag)
                        subscriber.onNext(true);
                    else
                        subscriber.onError(new Throwable("操作返回false"));
                } catch (BaseException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Boolean, Observable<?>>() {
                    @Override
                    public Observable<?> call(Boolean aBoolean) {
                        // A true value starts a 1500 ms timer whose single tick triggers the stop
                        // command below.
                        return aBoolean ?
                                Observable.timer(1500, TimeUnit.MILLISECONDS) :
                                Observable.empty();
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        try {
                            boolean flag = mEzOpenSDK.controlPTZ(mDeviceInfo.getDeviceSerial(),
                                    mDeviceInfo.getCameraNum(), command, EZConstants.EZPTZAction.EZPTZActionSTOP, speed);
                            LogUtils.d(TAG, "call: 停止状态：" + flag);
                        } catch (BaseException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.e("LiveViewEzFragment", "transferVideo: "  + throwable);
                        // The throwable's text is split on colons and the second piece is taken;
                        // for example, "java.lang.Throwable: x" yields " x". Text containing 限位 or
                        // 控制 is posted as MOVEINFORMATION_BACKINFO, and mHandler hands it to
                        // iGetMoveInformation on the handler's thread.
                        String[] split = (throwable + "").split(":");
                        String msg = split[1];
                        if (!msg.isEmpty() && msg.indexOf("限位") != -1 || msg.indexOf("控制") != -1){
                            Message message = new Message();
                            message.what = MOVEINFORMATION_BACKINFO;
                            message.obj = msg;
                            mHandler.sendMessage(message);

                        }
                    }
                });

    }

}
