package com.calsalio.bluetoothoperate.pipe;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.bluetoothoperate.device.BaseBluetoothDevice;

/**
 * One characteristic of a connected device. Its GATT operations run one at a time, in order,
 * through the device's operation queue.
 */
public abstract class Pipe {

    /** One GATT operation of a pipe. */
    public abstract static class Task {
        final Pipe pipe;

        protected Task(Pipe pipe) {
            this.pipe = pipe;
        }

        public Pipe getPipe() {
            return pipe;
        }

        /** Starts the operation; false when it could not be started. */
        public abstract boolean start(BluetoothGatt gatt);

        /** The operation's GATT callback: the value read (or null) and the GATT status. */
        public abstract void finish(byte[] value, int status);

        public abstract void fail(BleException exception);
    }

    protected final UuidPacket uuidPacket;
    protected BaseBluetoothDevice device;

    public Pipe(UuidPacket uuidPacket) {
        this.uuidPacket = uuidPacket;
    }

    public UuidPacket getUuidPacket() {
        return uuidPacket;
    }

    /** Called when the device registers this pipe. */
    public void attach(BaseBluetoothDevice device) {
        this.device = device;
    }

    protected BluetoothGattCharacteristic getCharacteristic(BluetoothGatt gatt) {
        return BleUtil.getCharacteristic(gatt, uuidPacket.getService(), uuidPacket.getCharacteristic());
    }

    protected void enqueue(Task task) {
        if (device == null) {
            task.fail(new InitiatedException());
        } else {
            device.enqueue(task);
        }
    }

    /** Fails and drops this pipe's operations that have not started. */
    public void cleanTask() {
        if (device != null) {
            device.cleanTasks(this);
        }
    }
}
