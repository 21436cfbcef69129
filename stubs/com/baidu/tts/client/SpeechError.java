/*
 * Stand-in for the Baidu TTS SDK's SpeechError (com.baidu.tts.client): the vendor's speech engine
 * is not rebuilt.
 */
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;

    @Override
    public String toString() {
        return "SpeechError{code=" + code + ", description='" + description + "'}";
    }
}
