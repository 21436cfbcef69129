/*
 * Holds the user's local on/off switches as strings, one field per setting, and only some fields
 * have getters.
 */
package com.midelia.zhwy.vo;

/**
 * The user's local switches ("1" on, "0" off).
 */
public class AppSettingInfo {
    /**
     * Compare as STATUS_ON.equals(value), which is false for a switch that was never set and is
     * still null.
     */
    public static final String STATUS_ON = "1";

    private String location;
    private String lockwindows;
    private String logout;
    private String sound;
    private String waves;
    private String displayAlarmDialog;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLockwindows(String lockwindows) {
        this.lockwindows = lockwindows;
    }

    public String getLogout() {
        return logout;
    }

    public void setLogout(String logout) {
        this.logout = logout;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setWaves(String waves) {
        this.waves = waves;
    }

    public String getDisplayAlarmDialog() {
        return displayAlarmDialog;
    }

    public void setDisplayAlarmDialog(String displayAlarmDialog) {
        this.displayAlarmDialog = displayAlarmDialog;
    }
}
