package com.calsalio.open.lib.wifi.control.udp;

/** What a Wi-Fi device on the LAN reports to WifiDeviceControl. */
public interface UdpReceiveListener {
    void onConfigReceive(byte[] data, String json);

    void onRunReceive(byte[] data, String json);

    void onErrorReceive(byte[] data, String json);

    void onOnlineChanged(boolean online, String mac);

    String getMacAddress();
}
