/*
 * Keeps one process-wide registry of Bluetooth devices keyed by MAC address, connects them on
 * request, and runs read and write commands on background threads once the target device is
 * connected. monitor registers a device state and starts its connection with this manager as the
 * connect callback, and the callbacks forward each result to the callback stored with that device.
 * Each write or read starts a thread that looks up its device through getBluetoothDevice. That
 * lookup blocks on a shared lock until onConnectSuccess wakes it, or until a failure or disconnect
 * interrupts the latest read and write threads. init has to run first, since getContext throws
 * until it has.
 */
package com.calsalio.bluetoothoperate.manager;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.bluetoothoperate.R;
import com.calsalio.bluetoothoperate.device.BaseBluetoothDevice;
import com.calsalio.bluetoothoperate.manager.model.BluetoothDeviceState;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.proxy.IHetHistoryListener;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * A lazily created singleton whose registry is static, so disConnectAll works on it without an
 * instance.
 */
public class BluetoothDeviceManager
        implements IConnectCallback {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private volatile static BluetoothDeviceManager deviceManager;
    private Context context;
    /**
     * The registry by MAC. Entries are removed by disconnect, by disConnectAll, and by a new
     * monitor call for a device whose state is failure, timeout or disconnect.
     */
    private static HashMap<String, BluetoothDeviceState> connectionMap = new HashMap<>();
    /**
     * Only the most recently started write and read threads are kept here, and these two are the
     * ones the failure and disconnect callbacks interrupt.
     */
    private Thread writeThread;
    private Thread readThread;



    public Context getContext() {
        if (context == null) {
            throw new NullPointerException("Please init bluetooth sdk");
        } else {
            return this.context;
        }
    }

    private BluetoothDeviceManager() {

    }

    public static BluetoothDeviceManager getInstance() {
        if (deviceManager == null) {
            synchronized (BluetoothDeviceManager.class) {
                if (deviceManager == null) {
                    deviceManager = new BluetoothDeviceManager();
                }
            }
        }
        return deviceManager;
    }

    /**
     * Keeps the application context rather than the one passed in, and initialises the permission
     * checker and the Bluetooth layer. Call it before monitor.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        PermissionCheck.init(context);
        ViseBluetooth.getInstance().init(context.getApplicationContext());
    }


    /**
     * The last state passed to monitor. onConnectFailure reports to its callback, and
     * getBluetoothDevice uses it to restart that device's connection on demand.
     */
    BluetoothDeviceState mState;
    public void monitor(BluetoothDeviceState state) {
        // A MAC already in the map returns early unless its device is in failure, timeout or
        // disconnect state, so a live or pending connection is not started twice.
        if (connectionMap != null && connectionMap.get(state.getBaseBluetoothDevice().getMac()) != null) {
            BaseBluetoothDevice baseBluetoothDevice = connectionMap.get(state.getBaseBluetoothDevice().getMac()).getBaseBluetoothDevice();
            if (baseBluetoothDevice.getState() != State.CONNECT_FAILURE && baseBluetoothDevice.getState() != State.CONNECT_TIMEOUT && baseBluetoothDevice.getState() != State.DISCONNECT) {
                return;
            }
            // a failed or lost connection gives way, so the device connects again
            connectionMap.remove(state.getBaseBluetoothDevice().getMac());
        }
        mState = state;
        state.checkValid();

        if (!connectionMap.containsKey(state.getBaseBluetoothDevice().getMac())) {
            connectionMap.put(state.getBaseBluetoothDevice().getMac(), state);
            //set bluetooth connect timeout
            int limitTime = state.getConnectTimeOut();
            // A timeout of 0 counts as unset and selects the default of 20000.
            if (limitTime != 0) {
                ViseBluetooth.getInstance().setConnectTimeout(limitTime);
            } else {
                ViseBluetooth.getInstance().setConnectTimeout(20000);
            }
            // Passes this manager as the connect callback, so the three overrides below receive
            // the outcome for this device.
            state.getBaseBluetoothDevice().setMaxReconnectTimes(state.getMaxReconnectTimes())
                    .setConnectStatusCallback(state.getConnectStatusCallback())
                    .connect(this);
        } else {
            Logc.e("device connected already");
            state.getConnectCallback().onConnectFailure(new InitiatedException().setDescription(context.getString(R.string.common_already_connected)));
        }
    }

    /**
     * The monitor object shared by every thread waiting in getBluetoothDevice; only its identity
     * matters.
     */
    byte[] lock = new byte[0];

    @Override
    public void onConnectSuccess(BluetoothGatt gatt, int status) {
        // Finds the state by the GATT device address, so the callback fires only when the registry
        // key from getMac equals that address.
        BluetoothDeviceState bluetoothDeviceState = connectionMap.get(gatt.getDevice().getAddress());
        if (bluetoothDeviceState != null && bluetoothDeviceState.getConnectCallback() != null) {
            bluetoothDeviceState.getConnectCallback().onConnectSuccess(gatt, status);
        }
        // Wakes every thread blocked in getBluetoothDevice; each one rechecks isConnected for its
        // own MAC and waits again if its device is still not connected.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }).start();
    }

    @Override
    public void onConnectFailure(BleException exception) {
        // The failure carries no MAC, so it is reported to the callback of the last state passed
        // to monitor.
        if (mState != null && mState.getConnectCallback() != null) {
            mState.getConnectCallback().onConnectFailure(exception);
        }
        // An interrupted wait in getBluetoothDevice returns null, so the pending write or read
        // reports onFailure through its command's callback.
        if (writeThread != null) {
            writeThread.interrupt();
        }
        if (readThread != null) {
            readThread.interrupt();
        }
    }

    @Override
    public void onDisconnect(String mac) {
        BluetoothDeviceState bluetoothDeviceState = connectionMap.get(mac);
        if (bluetoothDeviceState != null && bluetoothDeviceState.getConnectCallback() != null) {
            bluetoothDeviceState.getConnectCallback().onDisconnect(mac);
        }
        if (writeThread != null) {
            writeThread.interrupt();
        }
        if (readThread != null) {
            readThread.interrupt();
        }
    }

    /**
     * True only for a registered MAC whose device reports connected; an unknown MAC gives false.
     */
    public boolean isConnected(String mac) {
        BluetoothDeviceState baseBluetoothDevice = connectionMap.get(mac);
        if (baseBluetoothDevice != null && baseBluetoothDevice.getBaseBluetoothDevice().isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Disconnects each registered device not already in DISCONNECT state, notifies its callback
     * directly, then empties the registry.
     */
    public static void disConnectAll() {
        // a copy: the callbacks may remove their device from the map
        Collection<BluetoothDeviceState> deviceStates = new ArrayList<>(connectionMap.values());
        for (BluetoothDeviceState deviceState : deviceStates) {
            if (deviceState.getState() != State.DISCONNECT) {
                deviceState.getBaseBluetoothDevice().disconnect();
                deviceState.getConnectCallback().onDisconnect(deviceState.getBaseBluetoothDevice().getMac());
            }
        }
        connectionMap.clear();
    }

    /**
     * An unregistered MAC is ignored. Removing the entry lets a later monitor call for this MAC
     * start a fresh connection.
     */
    public void disconnect(String mac) {
        BaseBluetoothDevice baseBluetoothDevice = getDevice(mac);
        if (baseBluetoothDevice != null) {
            baseBluetoothDevice.disconnect();
            connectionMap.remove(mac);
        }
    }

    public BaseBluetoothDevice getDevice(String mac) {
        return connectionMap.get(mac) == null ?
                null : connectionMap.get(mac).getBaseBluetoothDevice();
    }

    /**
     * Validation runs on the caller's thread, so a missing MAC or callback throws there. The
     * lookup and send run on a new thread that may block until the device connects.
     */
    public void write(final CmdInfo cmdInfo) {
        cmdInfo.checkSendPacket();

        writeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                BaseBluetoothDevice baseBluetoothDevice = getBluetoothDevice(cmdInfo.getMac());
                if (baseBluetoothDevice == null) {
                    cmdInfo.getBleTaskCallback().onFailure(new InitiatedException().setTag(cmdInfo));
                    return;
                }
                baseBluetoothDevice.send(cmdInfo);
            }
        });
        writeThread.start();
    }

    /**
     * Works like write, but also requires a nonzero cmd and calls the device's read instead of
     * send.
     */
    public void read(final CmdInfo cmdInfo) {
        cmdInfo.checkReadPacket();

        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                BaseBluetoothDevice baseBluetoothDevice = getBluetoothDevice(cmdInfo.getMac());
                if (baseBluetoothDevice == null) {
                    cmdInfo.getBleTaskCallback().onFailure(new InitiatedException().setTag(cmdInfo));
                    return;
                }
                baseBluetoothDevice.read(cmdInfo);
            }
        });
        readThread.start();
    }

    /** null when the mac is not monitored, or when its connection fails or drops while waited for */
    private BaseBluetoothDevice getBluetoothDevice(String mac) {
        BaseBluetoothDevice baseBluetoothDevice = null;
        // A registered MAC goes straight to the wait loop, which returns at once if the device is
        // already connected.
        if (connectionMap.get(mac) != null) {
            baseBluetoothDevice = connectionMap.get(mac).getBaseBluetoothDevice();
        } else if (mState != null && mac.equals(mState.getBaseBluetoothDevice().getMac())) {
            monitor(mState);
        } else {
            return null;
        }

        // wait until the device is connected: onConnectSuccess wakes the waiting threads
        try {
            synchronized (lock) {
                // Rechecks after every wake-up, because notifyAll follows any device's connection
                // and wait may also wake spuriously.
                while (baseBluetoothDevice == null) {
                    if (isConnected(mac)) {
                        baseBluetoothDevice = getDevice(mac);
                    } else {
                        lock.wait();
                    }
                }
            }
        } catch (InterruptedException e) {
            return null;
        }
        return baseBluetoothDevice;
    }

    /**
     * Runs on the caller's thread with no wait; a null MAC or an unregistered device does nothing,
     * and the callback is not called.
     */
    public void subscribe(CmdInfo cmdInfo) {
      if(cmdInfo.getMac()!=null){
          BluetoothDeviceState deviceState=connectionMap.get(cmdInfo.getMac());
          if(deviceState!=null){
              BaseBluetoothDevice baseBluetoothDevice=deviceState.getBaseBluetoothDevice();
              baseBluetoothDevice.subscribe(cmdInfo);
          }
      }
    }

    public void getBatteryLevel(String mac,IBleCallback<HetOpenPlatformCmdInfo> batteryCallback) {
        // Command 1011 goes through read, which also requires its nonzero cmd; the other helpers
        // below use write.
        CmdInfo cmdInfo=new HetOpenPlatformCmdInfo(batteryCallback).setMac(mac).setCmd(1011);
        read(cmdInfo);
    }

    public void getRealData(String mac,IBleCallback<HetOpenPlatformCmdInfo> realDataCallback){
        CmdInfo cmdInfo=new HetOpenPlatformCmdInfo(realDataCallback).setMac(mac).setCmd(55);
        write(cmdInfo);
    }

    public void getDeviceTime(String mac,IBleCallback<HetOpenPlatformCmdInfo> deviceTimeCallback){
        CmdInfo cmdInfo=new HetOpenPlatformCmdInfo(deviceTimeCallback).setMac(mac).setCmd(34);
        write(cmdInfo);
    }

    public void getHistoryData(String mac, IBleCallback<HetOpenPlatformCmdInfo> historyCallback, IHetHistoryListener historyListener){
        // The history listener travels in the command's receive-packet slot.
        CmdInfo cmdInfo=new HetOpenPlatformCmdInfo(historyCallback).setMac(mac).setCmd(49).setReceivePacket(historyListener);
        write(cmdInfo);
    }

}
