package com.calsalio.bluetoothbase.callback;

import com.calsalio.bluetoothbase.exception.BleException;

/**
 * Result of one BLE operation.
 */
public interface IBleCallback<T> {
    void onSuccess(T data, int action);

    void onFailure(BleException exception);
}
