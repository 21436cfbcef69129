package com.calsalio.bluetoothbase.callback;

import com.calsalio.bluetoothbase.common.State;

/**
 * Told each change of a device's connection state.
 */
public interface IConnectStatusCallback {
    void onConnectStatus(String mac, State state);
}
