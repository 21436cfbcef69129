package com.calsalio.bluetoothbase.common;

public enum BleExceptionCode {
    /** Not connected or not set up. */
    INITIATED_ERR,
    /** No answer in time. */
    TIMEOUT,
    /** The connection failed. */
    CONNECT_ERR,
    /** A GATT operation failed. */
    GATT_ERR
}
