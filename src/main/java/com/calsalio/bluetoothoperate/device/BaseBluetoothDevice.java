/*
 * Drives one BLE device through a connection cycle. connect posts a timeout and opens a GATT
 * through ViseBluetooth. The GATT callback discovers services, asks the subclass to register
 * pipes, then has init and onPipeEnabled turn on each notify or indicate pipe one at a time until
 * none remain; that cancels the timeout and reports success. A timeout, failed discovery or
 * dropped link goes to onConnectionLost, which closes the GATT, fails the queued tasks and either
 * reconnects or reports. Pipe tasks share one operations queue: enqueue adds a task, nextOperation
 * starts one, and finishOperation, called from the GATT callbacks, ends it and starts the next.
 */
package com.calsalio.bluetoothoperate.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.callback.IConnectStatusCallback;
import com.calsalio.bluetoothbase.callback.IDeviceConnectCallback;
import com.calsalio.bluetoothbase.callback.parser.Parser;
import com.calsalio.bluetoothbase.common.BleExceptionCode;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.pipe.NotifyIndicatePipe;
import com.calsalio.bluetoothoperate.pipe.Pipe;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A BLE device on Android's GATT: connects (with timeout and reconnects), discovers its services
 * into pipes, turns on their notifications and indications, then reports the connection. GATT
 * operations run one at a time in the order queued.
 */
public abstract class BaseBluetoothDevice {

    protected String mac;
    protected Parser parser;
    /** Pipes by key. */
    protected Map<String, Pipe> devicePipes = new ConcurrentHashMap<>();
    /** Every registered pipe. */
    protected List<Pipe> pipeQueue = new CopyOnWriteArrayList<>();
    /** Notify and indicate pipes still to turn on before the device counts as connected. */
    protected Queue<NotifyIndicatePipe> pipeCacheQueue = new ConcurrentLinkedQueue<>();
    /** Commands whose callback gets every packet with their cmd. */
    protected List<CmdInfo> subscribers = new CopyOnWriteArrayList<>();

    /**
     * Volatile because GATT callbacks and the main-looper timeout can read and write it on
     * different threads. setState is the path that also notifies the status callback.
     */
    private volatile State state = State.CONNECT_INIT;
    /**
     * Null while no connection is open. closeGatt nulls it first, so late callbacks from an old
     * GATT fail the g != gatt checks and are ignored.
     */
    private volatile BluetoothGatt gatt;
    private IConnectCallback connectCallback;
    private IDeviceConnectCallback deviceConnectCallback;
    private IConnectStatusCallback connectStatusCallback;
    private int maxReconnectTimes;
    /**
     * Counts automatic retries since the last success or final report; init and the give-up path
     * both reset it to 0. With maxReconnectTimes 2, a device that keeps failing is tried three
     * times: after the first failure the count goes 0 to 1, after the second 1 to 2, and after the
     * third 2 < 2 is false, so the failure is reported.
     */
    private int reconnectTimes;
    /**
     * A main-looper handler, used only for the connect timeout.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own monitor. Together with currentOperation it keeps at most one GATT
     * operation in flight, because Android's BluetoothGatt handles one request at a time.
     */
    private final LinkedList<Pipe.Task> operations = new LinkedList<>();
    private Pipe.Task currentOperation;

    /**
     * Fires after ViseBluetooth's connect timeout (20000 ms by default) unless init, disconnect or
     * a loss removes it first.
     */
    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            onConnectionLost(new TimeoutException().setDescription("connect timed out"), State.CONNECT_TIMEOUT);
        }
    };

    public BaseBluetoothDevice(String mac) {
        this.mac = mac;
    }

    /** Registers the pipes of the services found. */
    protected abstract void getAvailableServices(BluetoothGatt gatt);

    public abstract void send(CmdInfo cmd);

    public abstract void read(CmdInfo cmd);

    public String getMac() {
        return mac;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        if (connectStatusCallback != null) {
            connectStatusCallback.onConnectStatus(mac, state);
        }
    }

    public boolean isConnected() {
        return state == State.CONNECT_SUCCESS;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public int getMaxReconnectTimes() {
        return maxReconnectTimes;
    }

    public BaseBluetoothDevice setMaxReconnectTimes(int maxReconnectTimes) {
        this.maxReconnectTimes = maxReconnectTimes;
        return this;
    }

    public BaseBluetoothDevice setConnectStatusCallback(IConnectStatusCallback connectStatusCallback) {
        this.connectStatusCallback = connectStatusCallback;
        return this;
    }

    /** Gets the protocol's events (onReady) besides the connect events. */
    public void setDeviceConnectCallback(IDeviceConnectCallback deviceConnectCallback) {
        this.deviceConnectCallback = deviceConnectCallback;
    }

    /**
     * Pipes registered before service discovery are lost, because onServicesDiscovered clears all
     * three pipe collections before calling getAvailableServices.
     */
    public void registerPipe(String key, Pipe pipe) {
        pipe.attach(this);
        devicePipes.put(key, pipe);
        pipeQueue.add(pipe);
    }

    public void subscribe(CmdInfo cmdInfo) {
        subscribers.add(cmdInfo);
    }

    public void connect(IConnectCallback callback) {
        connectCallback = callback;
        setState(State.CONNECT_PROCESS);
        // The timeout is posted before the GATT is opened, so an attempt that never gets a
        // callback still ends in onConnectionLost.
        handler.postDelayed(connectTimeout, ViseBluetooth.getInstance().getConnectTimeout());
        gatt = ViseBluetooth.getInstance().connect(mac, gattCallback);
        // A null GATT, from a missing adapter, is handled like any failed attempt, so it can also
        // lead to retries.
        if (gatt == null) {
            onConnectionLost(new BleException(BleExceptionCode.CONNECT_ERR, "no bluetooth adapter"), State.CONNECT_FAILURE);
        }
    }

    /** Connects again with the last callback, unless connected or connecting. */
    public void reConnect() {
        // Needs an earlier connect, because connect is the only place connectCallback is set.
        if (state != State.CONNECT_PROCESS && state != State.CONNECT_SUCCESS && connectCallback != null) {
            connect(connectCallback);
        }
    }

    /** Disconnects on the app's request: no callback, no reconnect. */
    public void disconnect() {
        // Removing the timeout first stops it from calling onConnectionLost and reconnecting after
        // the app has asked to disconnect. closeGatt then nulls gatt, so the old GATT's disconnect
        // event fails the g != gatt check and no callback follows.
        handler.removeCallbacks(connectTimeout);
        closeGatt();
        setState(State.DISCONNECT);
    }

    /** The protocol's handshake is done. */
    public void onReady() {
        if (deviceConnectCallback != null) {
            deviceConnectCallback.onReady();
        }
    }

    /**
     * Turns on the next notify or indicate pipe; once all are on, the device is connected.
     */
    protected void init(BluetoothGatt gatt) {
        // Uses peek, not poll: the pipe stays queued until onPipeEnabled removes it. A pipe that
        // never reports enabled therefore holds the connection back until the timeout fires.
        NotifyIndicatePipe next = pipeCacheQueue.peek();
        if (next != null) {
            next.enable();
            return;
        }
        handler.removeCallbacks(connectTimeout);
        // Resets the retry count, so a later loss gets the full number of reconnects again.
        reconnectTimes = 0;
        setState(State.CONNECT_SUCCESS);
        if (connectCallback != null) {
            connectCallback.onConnectSuccess(gatt, BluetoothGatt.GATT_SUCCESS);
        }
    }

    public void onPipeEnabled(NotifyIndicatePipe pipe) {
        // Removing a pipe that is not queued changes nothing; init then checks the head of the
        // queue again.
        pipeCacheQueue.remove(pipe);
        // Read once into a local, because closeGatt on another thread may null the field.
        BluetoothGatt current = gatt;
        if (current != null) {
            init(current);
        }
    }

    /**
     * Treated as a failed connect: the GATT is closed, then the device either retries or reports
     * (onDisconnect if it was connected, otherwise onConnectFailure).
     */
    public void onInitFail(String desc) {
        Logc.e(desc);
        onConnectionLost(new InitiatedException().setDescription(desc), State.CONNECT_FAILURE);
    }

    private void closeGatt() {
        // gatt is nulled before the tasks are failed, so a failure callback that enqueues again
        // cannot start work on the closing GATT; nextOperation returns early while gatt is null.
        BluetoothGatt old = gatt;
        gatt = null;
        List<Pipe.Task> dropped;
        synchronized (operations) {
            dropped = new ArrayList<>(operations);
            operations.clear();
            currentOperation = null;
        }
        // Tasks are failed outside the lock, so their callbacks never run while operations is
        // held.
        for (Pipe.Task task : dropped) {
            task.fail(new InitiatedException());
        }
        pipeCacheQueue.clear();
        BleUtil.closeBluetoothGatt(old);
    }

    private void onConnectionLost(BleException exception, State newState) {
        handler.removeCallbacks(connectTimeout);
        // Captured before setState changes the state; it chooses between onDisconnect and
        // onConnectFailure.
        boolean wasConnected = state == State.CONNECT_SUCCESS;
        closeGatt();
        setState(newState);
        // Retries reuse connectCallback. After a drop from a connected device, the retry is what
        // gets reported: if it fails, wasConnected is false by then, so the report is
        // onConnectFailure, not onDisconnect.
        if (reconnectTimes < maxReconnectTimes) {
            reconnectTimes++;
            connect(connectCallback);
            return;
        }
        reconnectTimes = 0;
        if (connectCallback == null) {
            return;
        }
        if (wasConnected) {
            connectCallback.onDisconnect(mac);
        } else {
            connectCallback.onConnectFailure(exception);
        }
    }

    public void enqueue(Pipe.Task task) {
        synchronized (operations) {
            operations.add(task);
        }
        // Tries to start at once. If an operation is already running or no GATT is open, the task
        // just waits in the queue.
        nextOperation();
    }

    /** Fails and drops the queued operations of one pipe. */
    public void cleanTasks(Pipe pipe) {
        // The running task is not in operations, so it is left to finish through its GATT
        // callback.
        List<Pipe.Task> dropped = new ArrayList<>();
        synchronized (operations) {
            Iterator<Pipe.Task> iterator = operations.iterator();
            while (iterator.hasNext()) {
                Pipe.Task task = iterator.next();
                if (task.getPipe() == pipe) {
                    dropped.add(task);
                    iterator.remove();
                }
            }
        }
        for (Pipe.Task task : dropped) {
            task.fail(new InitiatedException());
        }
    }

    private void nextOperation() {
        Pipe.Task task;
        BluetoothGatt current = gatt;
        synchronized (operations) {
            // Returns without starting anything when an operation is in flight, nothing is queued,
            // or no GATT is open; a later enqueue or finishOperation call tries again.
            if (currentOperation != null || operations.isEmpty() || current == null) {
                return;
            }
            // Set inside the lock, so a concurrent call sees the slot taken and returns.
            task = currentOperation = operations.poll();
        }
        boolean started;
        try {
            // A false result and a thrown RuntimeException both count as not started.
            started = task.start(current);
        } catch (RuntimeException e) {
            Logc.e("gatt operation failed", e);
            started = false;
        }
        if (!started) {
            synchronized (operations) {
                // Clears the slot only if it still holds this task, since closeGatt may have
                // cleared it in the meantime.
                if (currentOperation == task) currentOperation = null;
            }
            task.fail(new BleException(BleExceptionCode.GATT_ERR, "gatt operation not started"));
            // Moves on to the next queued task, so one refused request does not stall the queue.
            // Each refused task has already been removed, so this ends once the queue is empty.
            nextOperation();
        }
    }

    private void finishOperation(BluetoothGatt g, byte[] value, int status) {
        // Results from a GATT that is no longer current are dropped, and the current task is left
        // untouched.
        if (g != gatt) {
            return;
        }
        Pipe.Task task;
        synchronized (operations) {
            task = currentOperation;
            currentOperation = null;
        }
        // The task may be null after closeGatt or for a callback nothing asked for; the queue
        // still advances either way.
        if (task != null) {
            task.finish(value, status);
        }
        nextOperation();
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (g != gatt) {
                return;
            }
            // Only a successful connect starts service discovery; the device is not reported
            // connected until discovery and pipe setup finish.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                onConnectionLost(new BleException(BleExceptionCode.CONNECT_ERR, "connection lost, gatt status " + status),
                        state == State.CONNECT_SUCCESS ? State.DISCONNECT : State.CONNECT_FAILURE);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (g != gatt) {
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                onInitFail("service discovery failed, gatt status " + status);
                return;
            }
            // Clearing first means each discovery, including one after a reconnect, rebuilds the
            // pipes from scratch, so the subclass must register every pipe again.
            devicePipes.clear();
            pipeQueue.clear();
            pipeCacheQueue.clear();
            getAvailableServices(g);
            // Only notify and indicate pipes are queued for enabling; other pipe types get no
            // setup step here.
            for (Pipe pipe : pipeQueue) {
                if (pipe instanceof NotifyIndicatePipe) {
                    pipeCacheQueue.add((NotifyIndicatePipe) pipe);
                }
            }
            // With no notify or indicate pipes, init reports success at once.
            init(g);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // Writes and descriptor writes finish the current task with no value, while reads pass
            // on the bytes they read.
            finishOperation(g, null, status);
        }

        // This overload gets the value directly; the one below reads it from the characteristic.
        // Both end the current task the same way.
        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            finishOperation(g, value, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            finishOperation(g, characteristic.getValue(), status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            finishOperation(g, null, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            if (g != gatt) {
                return;
            }
            String uuid = characteristic.getUuid().toString();
            // Every notify or indicate pipe whose characteristic UUID matches, ignoring case, gets
            // its own copy of the value, so one pipe changing its array cannot affect another.
            for (Pipe pipe : pipeQueue) {
                if (pipe instanceof NotifyIndicatePipe && uuid.equalsIgnoreCase(pipe.getUuidPacket().getCharacteristic())) {
                    ((NotifyIndicatePipe) pipe).onChanged(value.clone());
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // Forwards to the overload that takes the value, so both forms of the Android callback
            // share one path.
            onCharacteristicChanged(g, characteristic, characteristic.getValue());
        }
    };
}
