/*
 * Handles the finish action by posting a control_finish SpeechEvent with an empty payload, and
 * ignores any other action.
 */
package com.midelia.zhwy.modules.speech.handler;

import com.midelia.speech.recognizer.domain.SpeechParseResultVo;
import com.midelia.zhwy.modules.speech.domain.SpeechEvent;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class SpeechControlFinishActivity extends AbstractSpeechControlStrategy {
    @Override
    public void controlSpeech(SpeechParseResultVo speechParseResultVo) {
        if ("finish".equals(speechParseResultVo.getOpAction())) {
            EventBus.getDefault().post(new SpeechEvent("control_finish", ""));
        }
    }



    @Override
    public Observable loadOffLineSpeech(String cache) {
        // There is no offline data here. The single 0 gives subscribers one item and then
        // completion.
        return Observable.just(0);
    }


}
