/*
 * Adapts wake-up events to a single OnResultCallback: only a successful wake-up reaches the
 * callback, while stop, error and audio events are just logged.
 */
package com.midelia.speech.recognizer;

import android.util.Log;

import com.midelia.speech.recognizer.domain.WakeUpResult;
import com.midelia.speech.recognizer.interfaces.IWakeUpListener;
import com.midelia.speech.recognizer.interfaces.OnResultCallback;

/**
 * 类说明: 百度语音唤醒监听器
 */
public class BaiduWakeUpListener implements IWakeUpListener<WakeUpResult> {
    private final String TAG = "BaiduWakeupListener";

    private OnResultCallback<WakeUpResult> callback;
    private int backTrackInMs = 0; //录音缓存前置的时长

    public BaiduWakeUpListener(OnResultCallback<WakeUpResult> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String word, WakeUpResult result) {
        // result is dereferenced for the log before the callback check, so onSuccess expects a
        // non-null result.
        Log.e(TAG ,"onSuccess()"+ "result==" + result.toString());
        // A null callback is allowed, and the event is then only logged.
        if(callback != null){
            callback.onResult(result);
        }
    }

    @Override
    public void onStop() {
        Log.e(TAG ,"onStop()");
    }

    @Override
    public void onError(int errorCode, String errorMessge, WakeUpResult result) {
        Log.e(TAG ,"onError()");
    }

    @Override
    public void onASrAudio(byte[] data, int offset, int length) {
        Log.e(TAG ,"onASrAudio()");
    }

    @Override
    public void setAudioMills(int ms) {
        backTrackInMs = ms;
    }
}
