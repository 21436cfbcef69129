/*
 * String constants for command actions: open, close, call, connect and finish.
 */
package com.midelia.speech.recognizer.interfaces;

public interface SpeechActionConstant {
    String ACTION_OPEN = "open";
    String ACTION_CLOSE = "close";
    String ACTION_CALL = "call";
    String ACTION_CONNECT = "connect";
    String ACTION_FINISH = "finish";
}
