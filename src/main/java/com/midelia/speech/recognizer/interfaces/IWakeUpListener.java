package com.midelia.speech.recognizer.interfaces;

/**
 * 类说明: 唤醒监听器, T is the wake-up result type.
 */
public interface IWakeUpListener<T> {

    void onSuccess(String word, T result);

    void onStop();

    void onError(int errorCode, String errorMessage, T result);

    void onASrAudio(byte[] data, int offset, int length);

    /**
     * 录音缓存前置的时长
     */
    void setAudioMills(int ms);
}
