/*
 * Fallback strategy for unrecognized command types. controlSpeech posts CONTROL_OTHER with an
 * empty string instead of the parsed result, and loadOffLineSpeech emits a single 0.
 */
package com.midelia.zhwy.modules.speech.handler;

import com.midelia.speech.recognizer.domain.SpeechParseResultVo;
import com.midelia.zhwy.modules.speech.domain.SpeechEvent;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class SpeechControlDefault extends AbstractSpeechControlStrategy {

    @Override
    public void controlSpeech(SpeechParseResultVo speechParseResultVo) {
        EventBus.getDefault().post(new SpeechEvent(SpeechEvent.CONTROL_OTHER, ""));
    }

    @Override
    public Observable loadOffLineSpeech(String json) {
        return Observable.just(0);
    }

}
