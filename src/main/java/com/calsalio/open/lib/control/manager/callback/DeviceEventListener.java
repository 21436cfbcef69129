package com.calsalio.open.lib.control.manager.callback;

/** What a Wi-Fi device on the LAN reports to its controller. */
public interface DeviceEventListener {
    void onConfigReceive(byte[] data, String json);

    void onRunReceive(byte[] data, String json);

    void onErrorReceive(byte[] data, String json);

    void onStatusChanged(boolean online, String mac);

    String getMacAddress();
}
