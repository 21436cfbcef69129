/*
 * Domain values matched against a parse's domain field. BaiduRecogNluResult.getKey ranks them in
 * this listed order.
 */
package com.midelia.speech.recognizer.interfaces;

public interface SpeechTypeConstant {
    String TYPE_DEVICES = "devices";
    String TYPE_SCENE = "scene";
    String TYPE_GUARD = "guard";
    String TYPE_ACTIVITY = "activity";
    String TYPE_VIDEO = "video";
    String TYPE_TELEPHONE = "telephone";
    String TYPE_SPEECH = "speech";
}
