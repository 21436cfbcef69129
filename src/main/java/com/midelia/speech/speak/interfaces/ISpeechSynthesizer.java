/*
 * Text-to-speech engine contract. It is set up with a listener, and permission outcomes come back
 * through OnResultCallback. Text is played with speak or batchSpeak, or made into audio with
 * synthesize. Playback has pause, resume, stop and release, and settings, offline models and
 * stereo volume can be changed.
 */
package com.midelia.speech.speak.interfaces;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.midelia.speech.recognizer.interfaces.OnResultCallback;

import java.util.List;
import java.util.Map;

/**
 * 类说明: 语音合成
 */
public interface ISpeechSynthesizer {

    void init(Context context, ISpeechSynthesizerListener iSpeechSynthesizerListener);

    void initPermission(Activity activity);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, OnResultCallback<Boolean> onResultCallback);

    void speak(String text);

    void synthesize(String text);

    /**
     * @param texts pairs of (text, utteranceId)
     */
    void batchSpeak(List<Pair<String, String>> texts);

    void setSettingsParams(Map<String, String> params);

    void pause();

    void resume();

    void stop();

    void release();

    /**
     * Takes file paths, such as those OfflineResource copies into the files dir.
     */
    void loadOfflineSpeakerModel(String modelFilename, String textFilename);

    void setStereoVolume(float leftVolume, float rightVolume);
}
