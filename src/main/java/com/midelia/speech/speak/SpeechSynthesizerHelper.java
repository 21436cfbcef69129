/*
 * Process-wide singleton that exposes the ISpeechSynthesizer interface and forwards every call
 * unchanged to one BaiduSpeechSynthesizer. Because all callers share this instance, they share one
 * init state. A second init without release in between throws from the wrapped synthesizer.
 */
package com.midelia.speech.speak;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.midelia.speech.recognizer.interfaces.OnResultCallback;
import com.midelia.speech.speak.interfaces.ISpeechSynthesizer;
import com.midelia.speech.speak.interfaces.ISpeechSynthesizerListener;

import java.util.List;
import java.util.Map;

public class SpeechSynthesizerHelper implements ISpeechSynthesizer {

    /**
     * Created once in the private constructor and never replaced, so release followed by init
     * reuses the same object.
     */
    private ISpeechSynthesizer iSpeechSynthesizer;
    /**
     * volatile ensures that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private volatile static SpeechSynthesizerHelper instance;

    private SpeechSynthesizerHelper() {
        iSpeechSynthesizer = new BaiduSpeechSynthesizer();
    }

    /**
     * The unlocked check skips synchronization once the instance exists. The check inside the lock
     * ensures that two threads racing past the first check create only one instance.
     */
    public static SpeechSynthesizerHelper getInstance() {
        if (instance == null) {
            synchronized (SpeechSynthesizerHelper.class) {
                if (instance == null) {
                    instance = new SpeechSynthesizerHelper();
                }
            }
        }

        return instance;
    }


    @Override
    public void init(Context context, ISpeechSynthesizerListener iSpeechSynthesizerListener) {
        iSpeechSynthesizer.init(context, iSpeechSynthesizerListener);
    }

    @Override
    public void initPermission(Activity activity) {
        iSpeechSynthesizer.initPermission(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, OnResultCallback<Boolean> onResultCallback) {
        iSpeechSynthesizer.onRequestPermissionsResult(requestCode, permissions, grantResults, onResultCallback);
    }

    @Override
    public void speak(String text) {
        iSpeechSynthesizer.speak(text);
    }

    @Override
    public void synthesize(String text) {
        iSpeechSynthesizer.synthesize(text);
    }

    @Override
    public void batchSpeak(List<Pair<String, String>> texts) {
        iSpeechSynthesizer.batchSpeak(texts);
    }

    @Override
    public void setSettingsParams(Map<String, String> params) {
        iSpeechSynthesizer.setSettingsParams(params);
    }

    @Override
    public void pause() {
        iSpeechSynthesizer.pause();
    }

    @Override
    public void resume() {
        iSpeechSynthesizer.resume();
    }

    @Override
    public void stop() {
        iSpeechSynthesizer.stop();
    }

    @Override
    public void release() {
        iSpeechSynthesizer.release();
    }

    @Override
    public void loadOfflineSpeakerModel(String modelFilename, String textFilename) {
        iSpeechSynthesizer.loadOfflineSpeakerModel(modelFilename, textFilename);
    }

    @Override
    public void setStereoVolume(float leftVolume, float rightVolume) {
        iSpeechSynthesizer.setStereoVolume(leftVolume, rightVolume);
    }
}
