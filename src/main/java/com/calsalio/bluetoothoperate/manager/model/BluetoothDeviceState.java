/*
 * Pairs one device with the callbacks and timeout used to connect it. The connection state and the
 * reconnect limit are not stored here: they are read from and written to the device itself.
 * Setting the connect callback also hands it to the device, so checkValid passes only after
 * setConnectCallback has been called with a non-null value.
 */
package com.calsalio.bluetoothoperate.manager.model;

import com.calsalio.bluetoothbase.callback.IConnectStatusCallback;
import com.calsalio.bluetoothbase.callback.IDeviceConnectCallback;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothoperate.device.BaseBluetoothDevice;

/**
 * A device handed to BluetoothDeviceManager.monitor, with the callbacks of its connection.
 */
public class BluetoothDeviceState {
    /**
     * Final but may be null, since the constructor accepts any value; checkValid is where a null
     * device is reported, and the delegating getters below would throw NullPointerException first.
     */
    private final BaseBluetoothDevice baseBluetoothDevice;
    private IDeviceConnectCallback connectCallback;
    private IConnectStatusCallback connectStatusCallback;
    private int connectTimeOut;

    public BluetoothDeviceState(BaseBluetoothDevice baseBluetoothDevice) {
        this.baseBluetoothDevice = baseBluetoothDevice;
    }

    public BaseBluetoothDevice getBaseBluetoothDevice() {
        return baseBluetoothDevice;
    }

    /** Throws when the device, its MAC or the connect callback is missing. */
    public void checkValid() {
        // The device check comes first, so getMac is only called on a non-null device.
        if (baseBluetoothDevice == null || baseBluetoothDevice.getMac() == null) {
            throw new IllegalArgumentException("device with a mac address is required");
        }
        if (connectCallback == null) {
            throw new IllegalArgumentException("connect callback is required");
        }
    }

    /** The connect timeout in ms; 0 for the default. */
    public int getConnectTimeOut() {
        // Zero unless setConnectTimeOut was called, as an int field starts at 0.
        return connectTimeOut;
    }

    public BluetoothDeviceState setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
        return this;
    }

    public int getMaxReconnectTimes() {
        // Not stored here, so changing the limit on the device changes what this returns.
        return baseBluetoothDevice.getMaxReconnectTimes();
    }

    public IDeviceConnectCallback getConnectCallback() {
        return connectCallback;
    }

    /** The callback also gets the device protocol's onReady. */
    public BluetoothDeviceState setConnectCallback(IDeviceConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
        // Both objects now hold the same callback; setting it again here replaces it on the device
        // too.
        baseBluetoothDevice.setDeviceConnectCallback(connectCallback);
        return this;
    }

    public IConnectStatusCallback getConnectStatusCallback() {
        return connectStatusCallback;
    }

    public BluetoothDeviceState setConnectStatusCallback(IConnectStatusCallback connectStatusCallback) {
        this.connectStatusCallback = connectStatusCallback;
        return this;
    }

    public State getState() {
        // State lives on the device, so two BluetoothDeviceState objects wrapping one device
        // always see the same state.
        return baseBluetoothDevice.getState();
    }

    public void setState(State state) {
        baseBluetoothDevice.setState(state);
    }
}
