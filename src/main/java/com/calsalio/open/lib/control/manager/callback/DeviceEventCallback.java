package com.calsalio.open.lib.control.manager.callback;

/** What a BLE device session reports to its delegate. */
public interface DeviceEventCallback {
    void onDeviceOnlineListener(boolean online, String mac);

    void onDeviceReconnect(String mac);

    String getTargetDeviceMacAddress();

    void onReceive(int cmd, byte[] data, String json);

    void onDeviceError(String error);

    void onDeviceReady(String mac);

    void onPower(int power);
}
