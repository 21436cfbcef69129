/*
 * Holds a user's new-message reminder settings as strings, keyed by mobile and appType. The
 * eight-argument constructor fills every field; afterwards only mobile and appType have setters,
 * so the other six options can be given only through that constructor.
 */
package com.midelia.zhwy.data.ro;

/**
 * 消息提醒设置的参数
 */
public class NewMessageRemindRo {

    private String mobile;
    private String appType;
    private String wakeUp;
    private String sound;
    private String waves;
    private String logout;
    private String lockwindows;
    private String location;

    /**
     * Leaves every field null, and since the six options have no setters they stay null on an
     * instance built this way.
     */
    public NewMessageRemindRo() {
    }

    public NewMessageRemindRo(String mobile, String appType, String wakeUp, String sound, String waves, String logout, String lockwindows, String location) {
        this.mobile = mobile;
        this.appType = appType;
        this.wakeUp = wakeUp;
        this.sound = sound;
        this.waves = waves;
        this.logout = logout;
        this.lockwindows = lockwindows;
        this.location = location;
    }

    /**
     * Writes the field that getMobile returns.
     */
    public void setMoblie(String mobile) {
        this.mobile = mobile;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAppType() {
        return appType;
    }

    public String getWakeUp() {
        return wakeUp;
    }

    public String getSound() {
        return sound;
    }

    public String getWaves() {
        return waves;
    }

    public String getLogout() {
        return logout;
    }

    public String getLockwindows() {
        return lockwindows;
    }

    public String getLocation() {
        return location;
    }
}
