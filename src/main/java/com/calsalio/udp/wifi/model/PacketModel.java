package com.calsalio.udp.wifi.model;

/** One packet from a device on the LAN: its command, MAC, body and the body as JSON text. */
public class PacketModel {
    private final int command;
    private final String macAddr;
    private final byte[] body;
    private final String json;

    public PacketModel(int command, String macAddr, byte[] body, String json) {
        this.command = command;
        this.macAddr = macAddr;
        this.body = body;
        this.json = json;
    }

    public int getCommand() {
        return command;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public byte[] getBody() {
        return body;
    }

    public String getJson() {
        return json;
    }
}
