package com.calsalio.bluetoothbase.common;

/**
 * Connection state of a device.
 */
public enum State {
    CONNECT_INIT,
    CONNECT_PROCESS,
    CONNECT_SUCCESS,
    CONNECT_FAILURE,
    CONNECT_TIMEOUT,
    DISCONNECT
}
