/*
 * Message with an action string and an untyped payload. The speech strategies post it on EventBus
 * to report what happened to a voice command, using the action constants defined here; both fields
 * are set only in the constructor.
 */
package com.midelia.zhwy.modules.speech.domain;

import com.midelia.zhwy.common.util.LogUtils;

public class SpeechEvent {


    /**
     * 设置跳转成功
     */
    public final  static String CONTROL_SUCCESS = "control_success";
    /**
     * 设置跳转失败
     */
    public final  static String CONTROL_FAILS = "control_fails";
    /**
     * 进入其他页面
     */
    public final  static String CONTROL_OTHER = "control_other";
    /**
     * 打断当前页面
     */
    public final  static String CONTROL_FINISH = "control_finish";


    private String action;
    /**
     * The payload is untyped: the strategies pass either a SpeechParseResultVo or an empty string,
     * so a receiver must check its type before casting.
     */
    private Object data;

    public SpeechEvent(String action, Object data) {
        // Every construction is logged at error level, so each posted event leaves a log line.
        LogUtils.e("SpeechEvent", "action==" + action);
        this.action = action;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "SpeechEvent{" +
                "action='" + action + '\'' +
                ", data=" + data +
                '}';
    }
}
