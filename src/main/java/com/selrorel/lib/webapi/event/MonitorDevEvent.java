/*
 * Event carrying the camera to open from the "monitorDevList" call: brand id, serial number, name,
 * global id, family id and a command, each a plain string with its own getter and setter.
 */
package com.selrorel.lib.webapi.event;

/**
 * Event for the "monitorDevList" bridge call. The camera to open.
 */
public class MonitorDevEvent extends BridgeHandlerEvent<String> {
    /**
     * All six fields start null and stay null until their setters run; nothing in this class
     * checks or converts them.
     */
    private String brandId;
    private String sn;
    private String deviceName;
    private String deviceGlobalId;
    private String familyId;
    /**
     * The command is kept as a raw string beside the device fields and is not parsed here.
     */
    private String cmd;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceGlobalId() {
        return deviceGlobalId;
    }

    public void setDeviceGlobalId(String deviceGlobalId) {
        this.deviceGlobalId = deviceGlobalId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
