// Stand-in for FastBle 1.x (com.clj.fastble, not served): the called members, on Android's own
// Bluetooth LE API (BluetoothAdapter scans, BluetoothGatt connections and indications).
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.conn.BleGattCallback;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.ListScanCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {
    /** The descriptor through which a client switches a characteristic's indications on. */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<UUID, BleCharacterCallback> indications = new HashMap<>();
    private final Map<UUID, BleCharacterCallback> writes = new HashMap<>();
    private BluetoothAdapter.LeScanCallback scanning;
    private BluetoothGatt gatt;

    public BleManager(Context context) {
        this.context = context.getApplicationContext();
    }

    private BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    public void enableBluetooth() {
        if (adapter() != null) {
            adapter().enable();
        }
    }

    /** Scans for timeoutMillis; false when Bluetooth is off or a scan is under way. */
    public boolean scanDevice(long timeoutMillis, ListScanCallback callback) {
        if (!isBlueEnable() || scanning != null) {
            return false;
        }
        List<ScanResult> results = new ArrayList<>();
        BluetoothAdapter.LeScanCallback leScan = (device, rssi, scanRecord) -> handler.post(() -> {
            ScanResult result = new ScanResult(device, rssi, scanRecord);
            results.add(result);
            callback.onScanning(result);
        });
        if (!adapter().startLeScan(leScan)) {
            return false;
        }
        scanning = leScan;
        handler.postDelayed(() -> {
            stopScan();
            callback.onScanComplete(results.toArray(new ScanResult[0]));
        }, timeoutMillis);
        return true;
    }

    private void stopScan() {
        if (scanning != null) {
            adapter().stopLeScan(scanning);
            scanning = null;
        }
    }

    /** Scans for the device of mac for at most timeoutMillis, connects and discovers its services. */
    public boolean scanMacAndConnect(String mac, long timeoutMillis, BleGattCallback callback) {
        if (!isBlueEnable() || scanning != null) {
            return false;
        }
        Runnable notFound = () -> {
            stopScan();
            callback.onNotFoundDevice();
        };
        BluetoothAdapter.LeScanCallback leScan = (device, rssi, scanRecord) -> handler.post(() -> {
            if (scanning == null || !device.getAddress().equalsIgnoreCase(mac)) {
                return;
            }
            handler.removeCallbacks(notFound);
            stopScan();
            callback.onFoundDevice(new ScanResult(device, rssi, scanRecord));
            connect(device, callback);
        });
        if (!adapter().startLeScan(leScan)) {
            return false;
        }
        scanning = leScan;
        handler.postDelayed(notFound, timeoutMillis);
        return true;
    }

    private void connect(android.bluetooth.BluetoothDevice device, BleGattCallback callback) {
        closeBluetoothGatt();
        gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                handler.post(() -> {
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        callback.onConnectSuccess(g);
                        g.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                        callback.onConnectFailure(new BleException(BleException.ERROR_CODE_GATT, "gatt status " + status));
                    } else {
                        callback.onDisConnected(g);
                    }
                });
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                handler.post(() -> {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callback.onServicesDiscovered(g);
                    } else {
                        callback.onConnectFailure(new BleException(BleException.ERROR_CODE_GATT, "discovery status " + status));
                    }
                });
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                BleCharacterCallback listener = writes.remove(characteristic.getUuid());
                if (listener == null) {
                    return;
                }
                handler.post(() -> {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        listener.onSuccess(characteristic);
                    } else {
                        listener.onFailure(new BleException(BleException.ERROR_CODE_GATT, "write status " + status));
                    }
                });
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
                BleCharacterCallback listener = indications.get(characteristic.getUuid());
                if (listener != null) {
                    listener.onSuccess(characteristic);
                }
            }
        });
    }

    /** Switches on the indications of a characteristic of the connected device. */
    public boolean indicate(String uuidService, String uuidIndicate, BleCharacterCallback callback) {
        BluetoothGattCharacteristic characteristic = characteristic(uuidService, uuidIndicate);
        if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) {
            callback.onFailure(new BleException(BleException.ERROR_CODE_OTHER, "no characteristic " + uuidIndicate));
            return false;
        }
        indications.put(characteristic.getUuid(), callback);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
        return true;
    }

    /** Writes data to a characteristic of the connected device. */
    public boolean writeDevice(String uuidService, String uuidWrite, byte[] data, BleCharacterCallback callback) {
        BluetoothGattCharacteristic characteristic = characteristic(uuidService, uuidWrite);
        if (characteristic == null || !characteristic.setValue(data) || !gatt.writeCharacteristic(characteristic)) {
            callback.onFailure(new BleException(BleException.ERROR_CODE_OTHER, "cannot write " + uuidWrite));
            return false;
        }
        writes.put(characteristic.getUuid(), callback);
        return true;
    }

    private BluetoothGattCharacteristic characteristic(String uuidService, String uuidCharacteristic) {
        BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(uuidService));
        return service == null ? null : service.getCharacteristic(UUID.fromString(uuidCharacteristic));
    }

    public void closeBluetoothGatt() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        indications.clear();
        writes.clear();
    }
}
