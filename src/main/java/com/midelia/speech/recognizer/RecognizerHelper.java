/*
 * Process-wide singleton that forwards every IRecognizer call, with its arguments and return value
 * unchanged, to one recognizer taken from RecognizerFactory when the singleton is first built.
 * WakeUpAndUnlockService uses it for permissions, init and release, so every caller shares that
 * one recognizer and its state.
 */
package com.midelia.speech.recognizer;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.midelia.speech.recognizer.domain.BaiduRecogResult;
import com.midelia.speech.recognizer.interfaces.IRecognizer;
import com.midelia.speech.recognizer.interfaces.IRecognizerListener;
import com.midelia.speech.recognizer.interfaces.OnResultCallback;

import java.util.List;
import java.util.Map;

/**
 * 类说明:
 * 识别帮助类，将调用转发给RecognizerFactory提供的识别器
 */
public class RecognizerHelper implements IRecognizer<BaiduRecogResult> {

    private IRecognizer<BaiduRecogResult> recognizer;

    private static RecognizerHelper instance;

    private RecognizerHelper() {
        // The factory is asked only once, and the same delegate serves the singleton's whole
        // lifetime, including after release.
        recognizer = RecognizerFactory.getRecognizer();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed it from each building one.
     */
    public static RecognizerHelper getInstance() {
        if (instance == null) {
            synchronized (RecognizerHelper.class) {
                if (instance == null) {
                    instance = new RecognizerHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context, IRecognizerListener<BaiduRecogResult> callback) {
        recognizer.init(context, callback);
    }

    @Override
    public void initPermission(Activity context) {
        // WakeUpAndUnlockService.newInstance calls this only when it is given an Activity.
        recognizer.initPermission(context);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults,
                                           OnResultCallback<Boolean> callback) {
        // The outcome comes back through the callback rather than as a return value.
        recognizer.onRequestPermissionsResult(requestCode, permissions, grantResults,callback);
    }

    @Override
    public void start() {
        recognizer.start();
    }

    @Override
    public void stop() {
        recognizer.stop();
    }

    @Override
    public void cancel() {
        recognizer.cancel();
    }

    @Override
    public void release() {
        // Both stopService and onDestroy of WakeUpAndUnlockService call this, so the delegate can
        // receive release twice.
        recognizer.release();
    }

    @Override
    public boolean enableOffline(boolean enable) {
        return recognizer.enableOffline(enable);
    }

    @Override
    public void loadOfflineEngine() {
        recognizer.loadOfflineEngine();
    }

    @Override
    public void unloadOfflineEngine() {
        recognizer.unloadOfflineEngine();
    }

    @Override
    public void setParams(Map<String, Object> params) {
        recognizer.setParams(params);
    }

    @Override
    public void setSlotDataParam(Map<String, List<String>> slotDataMap) {
        recognizer.setSlotDataParam(slotDataMap);
    }

    @Override
    public boolean isCanReturnResult() {
        return recognizer.isCanReturnResult();
    }

    @Override
    public void setCanReturnResult(boolean canReturnResult) {
        recognizer.setCanReturnResult(canReturnResult);
    }

    @Override
    public void setPermissionsPageEnable(boolean enable) {
        recognizer.setPermissionsPageEnable(enable);
    }
}
