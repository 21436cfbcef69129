package com.midelia.speech.speak.domain;

/**
 * 类说明: 语音合成错误, code 0 is a passed licence check (see BaiduSpeechSynthesizer.init).
 */
public class SpeakError {
    private final int code;
    private final String msg;

    public SpeakError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "SpeakError{code=" + code + ", msg='" + msg + "'}";
    }
}
