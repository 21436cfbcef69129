package com.calsalio.bluetoothbase.callback;

/**
 * Connection events plus the device protocol's own: ready after the handshake, denied, reconnecting.
 */
public interface IDeviceConnectCallback extends IConnectCallback {
    void onDenied(String mac);

    void onReconnect(String mac);

    void onReady();
}
