/*
 * Wraps one string, stored by the constructor and returned unchanged by getData.
 */
package com.midelia.zhwy.event;

/**
 * LoveBus 事件：设备注册的消息，交给页面的 deviceRegisterState
 */
public class SendMsgH5 {

    private String data;

    public SendMsgH5(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
