/*
 * Plain mutable holder for one packet to be coded: setters fill in the JSON or raw body, the
 * command and the target device, and only json, body and command can be read back. No field is
 * checked, so null values and any short or int are stored as given.
 */
package com.calsalio.xml.protocol.model;

/** One packet to code: the device's JSON or raw body, its command, and the device it is for. */
public class PacketDataBean {
    private String json;
    /**
     * Kept by reference: the array passed to setBody is the same one getBody returns.
     */
    private byte[] body;
    private short command;
    private short deviceType;
    private byte deviceSubType;
    private String deviceMac;
    private int dataVersion;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public short getCommand() {
        return command;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public void setDeviceType(short deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceSubType(byte deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }
}
