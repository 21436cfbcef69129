/*
 * Turns on notifications or indications for one characteristic and passes each value the device
 * sends to a listener. Enabling runs as a queued GATT task: the local notification switch is set,
 * then the descriptor is written, and the write's outcome is reported back to the device as either
 * enabled or an init failure.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.exception.BleException;

import java.util.UUID;

/**
 * Notifications or indications of a characteristic. The device turns them on (its descriptor)
 * while it sets up; the listener gets each value the device sends.
 */
public class NotifyIndicatePipe extends Pipe {
    /**
     * Chooses which descriptor value is written: true asks for indications, false for
     * notifications.
     */
    private final boolean indicate;
    /**
     * While null, values from onChanged are dropped.
     */
    private IBleCallback<byte[]> listener;

    public NotifyIndicatePipe(UuidPacket uuidPacket, boolean indicate) {
        super(uuidPacket);
        this.indicate = indicate;
    }

    public void registerListener(IBleCallback<byte[]> listener) {
        this.listener = listener;
    }

    /** Turns the device's sending on; the device hears back through onEnabled. */
    public void enable() {
        enqueue(new Task(this) {
            @Override
            public boolean start(BluetoothGatt gatt) {
                BluetoothGattCharacteristic characteristic = getCharacteristic(gatt);
                // The local switch only lets Android deliver changes to this app; the descriptor
                // write below is what asks the remote device to start sending, so both are needed.
                if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) {
                    return false;
                }
                // Needs the UuidPacket's descriptor set; read and write pipes never use it.
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(uuidPacket.getDescriptor()));
                if (descriptor == null) {
                    return false;
                }
                descriptor.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                        : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // True only means the write started; its result arrives later in finish with the
                // GATT status.
                return gatt.writeDescriptor(descriptor);
            }

            @Override
            public void finish(byte[] value, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // Reported only after the descriptor write is acknowledged with GATT_SUCCESS.
                    device.onPipeEnabled(NotifyIndicatePipe.this);
                } else {
                    device.onInitFail("enabling " + uuidPacket.getCharacteristic() + " failed, gatt status " + status);
                }
            }

            @Override
            public void fail(BleException exception) {
                device.onInitFail("enabling " + uuidPacket.getCharacteristic() + " failed: " + exception.getDescription());
            }
        });
    }

    /** A value the device sent. */
    public void onChanged(byte[] value) {
        if (listener != null) {
            // The action code is always 0 for received values.
            listener.onSuccess(value, 0);
        }
    }
}
