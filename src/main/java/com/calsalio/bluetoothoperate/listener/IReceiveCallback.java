package com.calsalio.bluetoothoperate.listener;

/**
 * Gets every packet a device sends.
 */
public interface IReceiveCallback<T> {
    void onReceive(T packet, int code);
}
