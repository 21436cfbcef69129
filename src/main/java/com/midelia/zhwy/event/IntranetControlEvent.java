/*
 * Holds the constructor's int unchanged; values other than 0 or 1 are not rejected.
 */
package com.midelia.zhwy.event;

/**
 * LoveBus 事件：内网控制：1 开，0 关
 */
public class IntranetControlEvent {

    private int data;

    public IntranetControlEvent(int data) {
        this.data = data;
    }

    public int getData() {
        return data;
    }
}
