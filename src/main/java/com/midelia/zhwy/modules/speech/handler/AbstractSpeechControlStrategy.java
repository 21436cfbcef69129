/*
 * Base class for the speech control strategies. It leaves both interface methods abstract and adds
 * a shared helper that posts a CONTROL_FAILS SpeechEvent on the default EventBus, with the parsed
 * result as the payload.
 */
package com.midelia.zhwy.modules.speech.handler;

import com.midelia.speech.recognizer.domain.SpeechParseResultVo;
import com.midelia.zhwy.modules.speech.domain.SpeechEvent;

import org.greenrobot.eventbus.EventBus;

public abstract class AbstractSpeechControlStrategy implements ISpeechControlStrategy {


    /**
     * 发送跳转失败消息
     */
    public void sendFailsEvent(SpeechParseResultVo speechParseResultVo) {
        EventBus.getDefault().post(new SpeechEvent(SpeechEvent.CONTROL_FAILS, speechParseResultVo));
    }


}
