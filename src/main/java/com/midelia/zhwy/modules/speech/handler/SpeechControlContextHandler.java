/*
 * Picks one control strategy from a type string at construction and forwards both controlSpeech
 * and loadOffLineSpeech to it, logging each call. For example, "telephone" selects
 * SpeechControlCallPhone, and any string not listed falls through to SpeechControlDefault.
 */
package com.midelia.zhwy.modules.speech.handler;

import com.midelia.speech.recognizer.domain.SpeechParseResultVo;
import com.midelia.zhwy.common.util.LogUtils;

import javax.validation.constraints.Null;

import rx.Observable;

public class SpeechControlContextHandler {
    private final String TAG = getClass().getSimpleName();

    /**
     * Every branch of the constructor, including default, assigns this, so it is never null once
     * construction finishes.
     */
    private AbstractSpeechControlStrategy controlSpeech;

    /**
     * A switch on a null String throws NullPointerException, so type must be non-null; matching is
     * exact and case-sensitive.
     */
    public SpeechControlContextHandler(String type) {
        switch (type) {
            case "devices"://设备
                controlSpeech = new SpeechControlDevice();
                break;
            case "scene"://场景
                controlSpeech = new SpeechControlScene();
                break;
            case "guard"://警戒
                controlSpeech = new SpeechControlGuard();
                break;
            case "activity"://活动
                controlSpeech = new SpeechControlActivity();
                break;
            case "telephone"://电话
                controlSpeech = new SpeechControlCallPhone();
                break;
            case "video"://视频
                controlSpeech = new SpeechControlVideo();
                break;
            case "speech"://语音
                controlSpeech = new SpeechControlFinishActivity();
                break;
            default: //其它
                controlSpeech = new SpeechControlDefault();
                break;
        }
    }

    public void controlSpeech(SpeechParseResultVo speechParseResultVo) {
        LogUtils.e(TAG, "SpeechParseResultVo==" + speechParseResultVo);
        controlSpeech.controlSpeech(speechParseResultVo);
    }


    /**
     * The raw Observable's element type depends on the chosen strategy: ActivityNameVo for
     * "activity", or a single Integer 0 for the default.
     */
    public Observable loadOffLineSpeech(@Null String json) {
        LogUtils.e(TAG, "loadOffLineSpeech==" + json);
        return controlSpeech.loadOffLineSpeech(json);
    }

}
