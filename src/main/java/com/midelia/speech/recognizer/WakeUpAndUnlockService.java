/*
 * Start-only Android service that owns the wake-up and recognition engines for the app. onCreate
 * builds one wake-up listener and one recognizer listener, then initializes WakeUpHelper and
 * RecognizerHelper with them, so engine events arrive while the service lives. Each listener turns
 * selected callbacks into broadcasts limited to this package, using the action constants of
 * WakeUpAndUnlockBroadcastReceiver and putting the payload under "key_data"; callbacks without a
 * broadcast are only logged. newInstance starts the service, and stopService and onDestroy release
 * both engines.
 */
package com.midelia.speech.recognizer;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.midelia.speech.recognizer.domain.BaiduRecogNluResult;
import com.midelia.speech.recognizer.domain.BaiduRecogResult;
import com.midelia.speech.recognizer.domain.SpeechParseResultVo;
import com.midelia.speech.recognizer.domain.WakeUpResult;
import com.midelia.speech.recognizer.interfaces.IRecognizerListener;
import com.midelia.speech.recognizer.interfaces.IWakeUpListener;
import com.midelia.speech.recognizer.interfaces.OnResultCallback;

public class WakeUpAndUnlockService extends Service {
    private final String TAG = "WakeUpAndUnlockService";

    /**
     * Both are kept for the service's whole life; the helpers receive them in onCreate.
     */
    private IWakeUpListener<WakeUpResult> iWakeupListener;
    private IRecognizerListener<BaiduRecogResult> iRecognizerListener;


    /**
     * Permissions are requested first, and only when an Activity is given, because initPermission
     * needs one. The returned Intent names this service and can be passed to stopService.
     */
    public static Intent newInstance(Context context) {
        if(context instanceof Activity) {
            RecognizerHelper.getInstance().initPermission((Activity) context);
        }
        Intent intent = new Intent(context, WakeUpAndUnlockService.class);
        context.startService(intent);
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On a successful wake-up this first calls WakeUpAndUnlockUtils.wakeUpAndUnlock, then
        // broadcasts WAKEUP_SUCCESS with the WakeUpResult, which the receiver answers by opening
        // SpeechSynthesizerActivity.
        iWakeupListener = new BaiduWakeUpListener(new OnResultCallback<WakeUpResult>() {
            @Override
            public void onResult(WakeUpResult data) {
                WakeUpAndUnlockUtils.wakeUpAndUnlock(getBaseContext());
                Intent wakeupSuccessIntent = new Intent(WakeUpAndUnlockBroadcastReceiver.ACTION_WAKEUP_SUCCESS);
                wakeupSuccessIntent.putExtra("key_data",data);
                // setPackage limits delivery to receivers in this app; every broadcast in this
                // service does the same.
                wakeupSuccessIntent.setPackage(getPackageName());
                sendBroadcast(wakeupSuccessIntent);
            }
        });

        iRecognizerListener = new IRecognizerListener<BaiduRecogResult>() {
            @Override
            public void onAsrReady() {
                Log.e(TAG, "onAsrReady()");
                Intent asrReadyIntent = new Intent(WakeUpAndUnlockBroadcastReceiver.ACTION_ASR_READY);
                // The payload is a fixed status text, which the receiver reads back with
                // getStringExtra; begin, end, exit and the offline events follow the same pattern.
                asrReadyIntent.putExtra("key_data","准备识别");
                asrReadyIntent.setPackage(getPackageName());
                sendBroadcast(asrReadyIntent);
            }

            @Override
            public void onAsrBegin() {
                Log.e(TAG, "onAsrBegin()");
                Intent asrBeginIntent = new Intent(WakeUpAndUnlockBroadcastReceiver.ACTION_ASR_BEGIN);
                asrBeginIntent.putExtra("key_data","开始识别");
                asrBeginIntent.setPackage(getPackageName());
                sendBroadcast(asrBeginIntent);
            }

            @Override
            public void onAsrEnd() {
                Log.e(TAG, "onAsrEnd()");
                Intent asrEndIntent = new Intent(WakeUpAndUnlockBroadcastReceiver.ACTION_ASR_END);
                asrEndIntent.putExtra("key_data","停止识别");
                asrEndIntent.setPackage(getPackageName());
                sendBroadcast(asrEndIntent);
            }

            // Partial and online NLU results are only logged, and no broadcast is sent for them.
            @Override
            public void onAsrPartialResult(String[] results, BaiduRecogResult recogResult) {
                Log.e(TAG, "onAsrPartialResult()");
            }

            @Override
            public void onAsrOnlineNluResult(String nluResult) {
                Log.e(TAG, "onAsrOnlineNluResult()");
            }

            @Override
            public void onAsrFinalResult(String[] results, BaiduRecogResult recogResult) {
                Log.e(TAG, "onAsrFinalResult()");
                SpeechParseResultVo speechParseResultVo;
                // With no NLU part, a result made of four empty strings is still sent, so each
                // final result produces a broadcast.
                BaiduRecogNluResult baiduRecogNluResult = recogResult.getBaiduRecogNluResult();
                if (baiduRecogNluResult == null) {
                    speechParseResultVo = new SpeechParseResultVo("", "", "", "");
                } else {
                    // After the raw text, the domain, intent and object keys fill the type, action
                    // and content fields in that order.
                    String opType = baiduRecogNluResult.getKey("domain");
                    String opAction = baiduRecogNluResult.getKey("intent");
                    String opContent = baiduRecogNluResult.getKey("object");
                    speechParseResultVo = new SpeechParseResultVo(baiduRecogNluResult.getRawText(),
                            opType, opAction, opContent);
                }
                Intent asrFinalResultIntent = new Intent(WakeUpAndUnlockBroadcastReceiver.ACTION_ASR_FINAL_RESULT);
                asrFinalResultIntent.putExtra("key_data",speechParseResultVo);
                asrFinalResultIntent.setPackage(getPackageName());
                sendBroadcast(asrFinalResultIntent);
            }

            @Override
            public void onAsrFinish(BaiduRecogResult recogResult) {
                // Finish, long finish, volume and audio callbacks are logged only.
                Log.e(TAG, "onAsrFinish()");
            }

            @Override
            public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, BaiduRecogResult recogResult) {
                Log.e(TAG, "onAsrFinishError()");
                // Only recogResult is attached; errorCode, subErrorCode and descMessage are not
                // put in the intent.
                Intent asrFinishErrorIntent = new Intent(WakeUpAndUnlockBroadcastReceiver.ACTION_ASR_FINISH_ERROR);
                asrFinishErrorIntent.putExtra("key_data",recogResult);
                asrFinishErrorIntent.setPackage(getPackageName());
                sendBroadcast(asrFinishErrorIntent);
            }

            @Override
            public void onAsrLongFinish() {
                Log.e(TAG, "onAsrLongFinish()");
            }

            @Override
            public void onAsrVolume(int volumePercent, int volume) {
                Log.e(TAG, "onAsrVolume()");
            }

            @Override
            public void onAsrAudio(byte[] data, int offset, int length) {
                Log.e(TAG, "onAsrAudio()");
            }

            @Override
            public void onAsrExit() {
                Log.e(TAG, "onAsrExit()");
                Intent asrExitIntent = new Intent(WakeUpAndUnlockBroadcastReceiver.ACTION_ASR_EXIT);
                asrExitIntent.putExtra("key_data","完成识别");
                asrExitIntent.setPackage(getPackageName());
                sendBroadcast(asrExitIntent);

            }

            @Override
            public void onOfflineLoaded() {
                Log.e(TAG, "onOfflineLoaded()");
                Intent offlineLoadedIntent = new Intent(WakeUpAndUnlockBroadcastReceiver.ACTION_OFFLINE_LOADED);
                offlineLoadedIntent.putExtra("key_data","离线命令词资源加载成功");
                offlineLoadedIntent.setPackage(getPackageName());
                sendBroadcast(offlineLoadedIntent);
            }

            @Override
            public void onOfflineUnLoaded() {
                Log.e(TAG, "onOfflineUnLoaded()");
                Intent offlineUnLoadedIntent = new Intent(WakeUpAndUnlockBroadcastReceiver.ACTION_OFFLINE_UNLOADED);
                offlineUnLoadedIntent.putExtra("key_data","离线命令词资源释放成功");
                offlineUnLoadedIntent.setPackage(getPackageName());
                sendBroadcast(offlineUnLoadedIntent);
            }
        };

        // The listeners must be built before these calls hand them to the engines; the recognizer
        // is initialized before wake-up.
        RecognizerHelper.getInstance().init(getBaseContext(),iRecognizerListener);
        WakeUpHelper.getInstance().init(getBaseContext(),iWakeupListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the platform default, so a start request adds nothing beyond the setup done in
        // onCreate.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients start and stop the service instead.
        return  null;
    }

    @Override
    public boolean stopService(Intent name) {
        // Releases both engines before the stop request; onDestroy releases them again when the
        // service really ends.
        RecognizerHelper.getInstance().release();
        WakeUpHelper.getInstance().release();
        return super.stopService(name);
    }

    /** However the service ends, both engines are released. */
    @Override
    public void onDestroy() {
        RecognizerHelper.getInstance().release();
        WakeUpHelper.getInstance().release();
        super.onDestroy();
    }
}
