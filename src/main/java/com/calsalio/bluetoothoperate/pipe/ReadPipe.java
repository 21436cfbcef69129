/*
 * Reads one characteristic for a command, as a GATT task queued on the device. When the read
 * returns, the value is stored in the CmdInfo and the command's callback gets success, or a
 * BleException tagged with the command.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.calsalio.bluetoothbase.common.BleExceptionCode;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.mode.CmdInfo;

/**
 * Reads the characteristic; the command's callback gets the command with the value read as its
 * receive packet and raw data.
 */
public class ReadPipe extends Pipe {

    public ReadPipe(UuidPacket uuidPacket) {
        super(uuidPacket);
    }

    public void read(final CmdInfo cmdInfo) {
        enqueue(new Task(this) {
            @Override
            public boolean start(BluetoothGatt gatt) {
                BluetoothGattCharacteristic characteristic = getCharacteristic(gatt);
                // False when the characteristic is not found or the read could not be started.
                return characteristic != null && gatt.readCharacteristic(characteristic);
            }

            @Override
            public void finish(byte[] value, int status) {
                // A null value is treated like a failed status, so success always carries a
                // non-null array.
                if (status != BluetoothGatt.GATT_SUCCESS || value == null) {
                    fail(new BleException(BleExceptionCode.GATT_ERR, "read failed, gatt status " + status));
                    return;
                }
                // The receive packet gets a copy and the raw data the original array, so changing
                // one does not change the other.
                cmdInfo.setReceivePacket(value.clone());
                cmdInfo.setRawData(value);
                // The action code passed is the command's cmd. The callback is used without a null
                // check, so a read needs a CmdInfo with a callback.
                cmdInfo.getBleTaskCallback().onSuccess(cmdInfo, cmdInfo.getCmd());
            }

            @Override
            public void fail(BleException exception) {
                cmdInfo.getBleTaskCallback().onFailure(exception.setTag(cmdInfo));
            }
        });
    }
}
