/*
 * Wraps one string unchanged: the constructor stores it and getData returns it, null included.
 */
package com.midelia.zhwy.event;

/**
 * LoveBus 事件：控制设备的结果，交给页面的 changeDeviceStatus
 */
public class DeviceControlResultEvent {

    private String data;

    public DeviceControlResultEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
