/*
 * Covers a recognition session from readiness through partial and final texts to finish, error and
 * exit, plus volume, raw audio and offline-grammar loading. Result callbacks get both the
 * recognised strings and the parsed T, e.g. BaiduRecogResult.
 */
package com.midelia.speech.recognizer.interfaces;

/**
 * 类说明: 识别监听器, one callback per engine event; T is the recognition result type.
 */
public interface IRecognizerListener<T> {

    void onAsrReady();

    void onAsrBegin();

    void onAsrEnd();

    void onAsrPartialResult(String[] results, T recogResult);

    void onAsrOnlineNluResult(String nluResult);

    void onAsrFinalResult(String[] results, T recogResult);

    void onAsrFinish(T recogResult);

    void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, T recogResult);

    void onAsrLongFinish();

    void onAsrVolume(int volumePercent, int volume);

    void onAsrAudio(byte[] data, int offset, int length);

    void onAsrExit();

    void onOfflineLoaded();

    void onOfflineUnLoaded();
}
