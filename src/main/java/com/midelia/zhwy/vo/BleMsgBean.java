package com.midelia.zhwy.vo;

/**
 * The answer to the page's getBleMsg: the state of the BLE read and the message read.
 */
public class BleMsgBean {
    private String bleState;
    private String msg;

    public void setBleState(String bleState) {
        this.bleState = bleState;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
