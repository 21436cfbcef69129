/*
 * Three states of a BLE device's link: offline, online, reconnecting.
 */
package com.calsalio.open.lib.control.manager;

public enum BleStatusEnum {
    OFFLINE, ONLINE, RECONNECT
}
