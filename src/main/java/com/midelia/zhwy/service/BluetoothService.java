/*
 * Bound service wrapping a BleManager, which is created in onCreate and has its GATT connection
 * closed in onDestroy. A client binds, gets the service from BluetoothBinder, and calls
 * setCallback before scanDevice or scanAndConnect5, since both call the callback at once without a
 * null check. Scan and connection events are forwarded to that one Callback. indicate subscribes
 * to a characteristic of the connected device, so it belongs after onServicesDiscovered.
 */
package com.midelia.zhwy.service;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.clj.fastble.BleManager;
import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.conn.BleGattCallback;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.ListScanCallback;

/**
 * Bound service that scans for BLE health devices, connects to one by its address and passes its
 * indications on. Each step is told to the Callback that the bound screen sets.
 */
public class BluetoothService extends Service {
    /**
     * Scan window in milliseconds, ten seconds, used both for the plain scan and for the search
     * before connecting.
     */
    private static final long SCAN_TIME = 10_000;

    private final BluetoothBinder binder = new BluetoothBinder();
    private BleManager bleManager;
    /**
     * Single listener: setCallback replaces any earlier one, so only the latest caller hears
     * events.
     */
    private Callback callback;

    public class BluetoothBinder extends Binder {
        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }

    public interface Callback {
        void onStartScan();

        void onScanning(ScanResult result);

        void onScanComplete();

        void onConnecting();

        void onConnectFail();

        void onDisConnected();

        void onServicesDiscovered();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bleManager = new BleManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        bleManager.closeBluetoothGatt();
        super.onDestroy();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Scans for SCAN_TIME and reports each device seen. */
    public void scanDevice() {
        callback.onStartScan();
        // scanDevice returns false when the scan cannot start; the client is then told the scan is
        // complete, so it does not wait for results.
        boolean started = bleManager.scanDevice(SCAN_TIME, new ListScanCallback() {
            @Override
            public void onScanning(ScanResult result) {
                callback.onScanning(result);
            }

            @Override
            public void onScanComplete(ScanResult[] results) {
                callback.onScanComplete();
            }
        });
        if (!started) {
            callback.onScanComplete();
        }
    }

    /** Looks for the device of mac, connects to it and discovers its services. */
    public void scanAndConnect5(String mac) {
        callback.onStartScan();
        boolean started = bleManager.scanMacAndConnect(mac, SCAN_TIME, new BleGattCallback() {
            @Override
            public void onFoundDevice(ScanResult scanResult) {
                callback.onConnecting();
            }

            @Override
            public void onNotFoundDevice() {
                callback.onConnectFail();
            }

            // A bare connection is not reported; the client learns of success only through
            // onServicesDiscovered.
            @Override
            public void onConnectSuccess(BluetoothGatt gatt) {
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt) {
                callback.onServicesDiscovered();
            }

            @Override
            public void onConnectFailure(BleException exception) {
                callback.onConnectFail();
            }

            @Override
            public void onDisConnected(BluetoothGatt gatt) {
                callback.onDisConnected();
            }
        });
        // A search that cannot start is reported as a failed connection.
        if (!started) {
            callback.onConnectFail();
        }
    }

    /** Passes each value the connected device indicates on the characteristic to bleCallback. */
    public void indicate(String uuidService, String uuidCharacteristic, BleCharacterCallback bleCallback) {
        bleManager.indicate(uuidService, uuidCharacteristic, bleCallback);
    }
}
