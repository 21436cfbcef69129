/*
 * Carries a single string, set once by the constructor and read through getData.
 */
package com.midelia.zhwy.event;

/**
 * LoveBus 事件：盒子设备的状态，交给页面的 deviceState
 */
public class DeviceStateEvent {

    private String data;

    public DeviceStateEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
