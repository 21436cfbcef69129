package com.calsalio.bluetoothbase;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's access to Android's Bluetooth: the adapter, the connect timeout, and GATT connections.
 */
public class ViseBluetooth {

    public static final int DEFAULT_CONNECT_TIMEOUT = 20000;

    private static volatile ViseBluetooth instance;
    private Context context;
    private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    /** The last GATT opened to each MAC. */
    private final Map<String, BluetoothGatt> gatts = new ConcurrentHashMap<>();

    public static ViseBluetooth getInstance() {
        if (instance == null) {
            synchronized (ViseBluetooth.class) {
                if (instance == null) {
                    instance = new ViseBluetooth();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        if (context == null) {
            throw new NullPointerException("Please init bluetooth sdk");
        }
        return context;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public ViseBluetooth setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    /**
     * Opens a GATT connection to the device with this MAC; its events go to callback.
     * Returns null when there is no adapter.
     */
    public BluetoothGatt connect(String mac, BluetoothGattCallback callback) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null) {
            return null;
        }
        BluetoothGatt gatt = adapter.getRemoteDevice(mac).connectGatt(getContext(), false, callback);
        if (gatt != null) {
            gatts.put(mac, gatt);
        }
        return gatt;
    }

    /**
     * The MACs whose last GATT found the service with this UUID.
     */
    public java.util.List<String> findDevicesWithService(String serviceUuid) {
        java.util.List<String> macs = new java.util.ArrayList<>();
        for (Map.Entry<String, BluetoothGatt> entry : gatts.entrySet()) {
            if (entry.getValue().getService(UUID.fromString(serviceUuid)) != null) {
                macs.add(entry.getKey());
            }
        }
        return macs;
    }
}
