/*
 * Setter-only holder; Gson reads the private fields by reflection, so the field names become the
 * JSON keys. Logc.save sets tag, tp and msg on the base bean from HetLogWriterImpl. Under Gson's
 * default settings, string fields left null do not appear in the line, while time always does.
 */
package com.calsalio.log;

/**
 * One log record, saved as a line of JSON.
 */
public class HetLogBean {
    private String name;
    private String msg;
    private String tag;
    /**
     * Logc sets this to the level word: "Debug", "Info", "Warn", "Error" or "Exception".
     */
    private String tp;
    private String exception;
    private String imei;
    private long time;
    private String appversion;
    private String bundleId;
    private String device;
    private String system;
    private String appId;
    private String platform;

    public void setName(String name) {
        this.name = name;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
