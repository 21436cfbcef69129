/*
 * Holds one iBeacon as LiteBleHelper decodes it from an advertisement, and as it goes to the page
 * as JSON.
 */
package com.midelia.zhwy.vo;

/**
 * An iBeacon: the page asks by proximityUuid; the answer adds what the beacon sends.
 */
public class IbeaconBean {
    /**
     * Lower-case text in the 8-4-4-4-12 form.
     */
    private String proximityUuid;
    /**
     * From 0 to 65535, read big-endian from two bytes, like minor.
     */
    private int major;
    private int minor;
    /**
     * Signed measured power from the frame, such as -59.
     */
    private int txPower;
    /**
     * Signal strength of the scan result; getIbeaconMsg treats the highest as nearest.
     */
    private int rssi;
    private String mac;

    public String getProximityUuid() {
        return proximityUuid;
    }

    public void setProximityUuid(String proximityUuid) {
        this.proximityUuid = proximityUuid;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public int getTxPower() {
        return txPower;
    }

    public void setTxPower(int txPower) {
        this.txPower = txPower;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
