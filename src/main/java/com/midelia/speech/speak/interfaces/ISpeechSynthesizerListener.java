/*
 * Reports synthesis (start, audio data, finish) apart from playback progress, and failures as
 * SpeakError.
 */
package com.midelia.speech.speak.interfaces;

import com.midelia.speech.speak.domain.SpeakError;

/**
 * 类说明: 语音合成监听器
 */
public interface ISpeechSynthesizerListener {

    void onSynthesizeStart();

    void onSynthesizeDataArrived(byte[] data, int progress);

    void onSynthesizeFinish();

    void onSpeechStart();

    void onSpeechProgressChanged(int progress);

    void onSpeechFinish();

    void onError(SpeakError error);
}
