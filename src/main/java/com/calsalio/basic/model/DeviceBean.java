/*
 * Holds one device's fields as Gson fills them from the cloud's JSON. Only deviceId and
 * onlineStatus have setters, so only those two can be changed after parsing.
 */
package com.calsalio.basic.model;

import java.io.Serializable;

/** A device as the cloud describes it (getBind, getDeviceInfo). onlineStatus: 1 online, 2 offline. */
public class DeviceBean implements Serializable {
    /**
     * Field names must match the JSON keys, since the shared Gson maps keys by field name.
     */
    private String deviceId;
    private String macAddress;
    private int productId;
    private String userKey;
    private int deviceTypeId;
    private int deviceSubtypeId;
    /**
     * Stays 0, neither online nor offline, when the answer lacks the field.
     */
    private int onlineStatus;
    private String deviceCode;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getProductId() {
        return productId;
    }

    public String getUserKey() {
        return userKey;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getDeviceCode() {
        return deviceCode;
    }
}
