/*
 * Hands out the Baidu recognizer and wake-up engines typed only as IRecognizer and IWakeUp; each
 * call returns the engine's getInstance result.
 */
package com.midelia.speech.recognizer;

import com.midelia.speech.recognizer.domain.BaiduRecogResult;
import com.midelia.speech.recognizer.domain.WakeUpResult;
import com.midelia.speech.recognizer.interfaces.IRecognizer;
import com.midelia.speech.recognizer.interfaces.IWakeUp;

/**
 * 类说明: 提供识别器和唤醒器, the Baidu ones.
 */
public class RecognizerFactory {

    public static IRecognizer<BaiduRecogResult> getRecognizer() {
        return BaiduRecognizer.getInstance();
    }

    public static IWakeUp<WakeUpResult> getWakeup() {
        return BaiduWakeUp.getInstance();
    }
}
