/*
 * Strategy contract: controlSpeech acts on a parsed voice command, and loadOffLineSpeech returns
 * an Observable of T for a json argument annotated @Null.
 */
package com.midelia.zhwy.modules.speech.handler;

import com.midelia.speech.recognizer.domain.SpeechParseResultVo;

import javax.validation.constraints.Null;

import rx.Observable;

public interface ISpeechControlStrategy<T> {

    /**
     * 语音控制设备
     *
     * @param speechParseResultVo
     */
    void controlSpeech(SpeechParseResultVo speechParseResultVo);


    Observable<T> loadOffLineSpeech(@Null String json);
}
