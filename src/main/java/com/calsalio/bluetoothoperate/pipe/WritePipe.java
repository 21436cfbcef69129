/*
 * Splits a command's bytes into packets and queues one GATT write task for each, in order. The
 * tasks of one command share a failure flag, so the first failure reports once and stops the
 * remaining packets from being written.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.common.BleExceptionCode;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.mode.CmdInfo;

import java.util.Arrays;

/**
 * Writes a command's bytes (its send parameter) in packets of 20 bytes, the BLE default. The
 * command's callback gets the command once its last packet is written, or a BleException tagged
 * with it.
 */
public class WritePipe extends Pipe {
    /**
     * Packet size in bytes.
     */
    public static final int PACKET_SIZE = 20;

    public WritePipe(UuidPacket uuidPacket) {
        super(uuidPacket);
    }

    public void write(final CmdInfo cmdInfo) {
        // The send parameter must be a byte array. An empty array enqueues no task, so the
        // callback is not called.
        byte[] data = (byte[]) cmdInfo.getSendParameter();
        // One state object is shared by every packet task of this command.
        final WriteState state = new WriteState();
        // E.g. 45 bytes give packets [0,20), [20,40) and [40,45); the last flag is true only at
        // start 40, since 60 >= 45. For exactly 40 bytes the last packet starts at 20, since 40 >=
        // 40.
        for (int start = 0; start < data.length; start += PACKET_SIZE) {
            final byte[] packet = Arrays.copyOfRange(data, start, Math.min(data.length, start + PACKET_SIZE));
            final boolean last = start + PACKET_SIZE >= data.length;
            enqueue(new Task(this) {
                @Override
                public boolean start(BluetoothGatt gatt) {
                    // A later packet refuses to start once an earlier one failed; its own fail
                    // call is then ignored by the guard in fail.
                    if (state.failed) {
                        return false;
                    }
                    BluetoothGattCharacteristic characteristic = getCharacteristic(gatt);
                    if (characteristic == null) {
                        return false;
                    }
                    characteristic.setValue(packet);
                    // WRITE_TYPE_DEFAULT asks for a write with response, so finish follows the
                    // device's acknowledgement.
                    characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    return gatt.writeCharacteristic(characteristic);
                }

                @Override
                public void finish(byte[] value, int status) {
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        fail(new BleException(BleExceptionCode.GATT_ERR, "write failed, gatt status " + status));
                    } else if (last && cmdInfo.getBleTaskCallback() != null) {
                        cmdInfo.getBleTaskCallback().onSuccess(cmdInfo, cmdInfo.getCmd());
                    }
                }

                @Override
                public void fail(BleException exception) {
                    // Keeps the callback to a single failure per command, however many packet
                    // tasks fail.
                    if (state.failed) {
                        return;
                    }
                    state.failed = true;
                    IBleCallback callback = cmdInfo.getBleTaskCallback();
                    if (callback != null) {
                        callback.onFailure(exception.setTag(cmdInfo));
                    }
                }
            });
        }
    }

    private static class WriteState {
        boolean failed;
    }
}
