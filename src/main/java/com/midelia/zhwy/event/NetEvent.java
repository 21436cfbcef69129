/*
 * Stores one int for getData, with no check that it is 0 or 1.
 */
package com.midelia.zhwy.event;

/**
 * LoveBus 事件：网络状态：1 已连接，0 未连接
 */
public class NetEvent {

    private int data;

    public NetEvent(int data) {
        this.data = data;
    }

    public int getData() {
        return data;
    }
}
