// Stand-in for FastBle 1.x (com.clj.fastble, not served): the answer of a characteristic
// operation (indicate, write): each value the device sends, or the failure.
package com.clj.fastble.conn;

import android.bluetooth.BluetoothGattCharacteristic;

import com.clj.fastble.exception.BleException;

public interface BleCharacterCallback {
    void onSuccess(BluetoothGattCharacteristic characteristic);

    void onFailure(BleException exception);
}
