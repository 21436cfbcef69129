// Stand-in for FastBle 1.x (com.clj.fastble, not served): the steps of scanMacAndConnect.
package com.clj.fastble.conn;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;

public interface BleGattCallback {
    void onFoundDevice(ScanResult scanResult);

    void onNotFoundDevice();

    void onConnectSuccess(BluetoothGatt gatt);

    void onServicesDiscovered(BluetoothGatt gatt);

    void onConnectFailure(BleException exception);

    void onDisConnected(BluetoothGatt gatt);
}
