/*
 * Holds what a device's QR code yields: its MAC, type and subtype ids, brand, bind type, bind mode
 * and module id. These are plain getter and setter pairs with no checks, so any field stays null
 * or zero until it is set. Being Serializable, the bean can go through Java serialization, and
 * bindMode, an enum, is written by its name.
 */
package com.calsalio.bind.logic.bean.device;

import com.calsalio.bind.logic.constant.BindMode;

import java.io.Serializable;

/** A device to bind, as its QR code describes it. */
public class DeviceProductBean implements Serializable {
    private String deviceMacAddr;
    private int deviceTypeId;
    private int deviceSubtypeId;
    private int brandId;
    private int bindType;
    /**
     * Null until set; QRCODE is the only value BindMode defines.
     */
    private BindMode bindMode;
    private int moduleId;

    public String getDeviceMacAddr() {
        return deviceMacAddr;
    }

    public void setDeviceMacAddr(String deviceMacAddr) {
        this.deviceMacAddr = deviceMacAddr;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public BindMode getBindMode() {
        return bindMode;
    }

    public void setBindMode(BindMode bindMode) {
        this.bindMode = bindMode;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }
}
