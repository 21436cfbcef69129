/*
 * Connects the web pages' Bluetooth LE calls to one FastBle BleManager. getBleMsg and
 * getIbeaconMsg each run a timed scan and answer when it completes. sendBleMsg scans for one MAC,
 * connects, writes after service discovery and closes the GATT connection before it answers. Each
 * function also answers when its scan or connection cannot start, and ibeacon parses the raw
 * advertisement bytes for the iBeacon search. The shared instance is made on the first getInstance
 * call and keeps the BleManager built from that call's context.
 */
package com.midelia.zhwy.util;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;

import com.clj.fastble.BleManager;
import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.conn.BleGattCallback;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.ListScanCallback;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.midelia.zhwy.common.util.ApplicationUtils;
import com.midelia.zhwy.common.util.LogUtils;
import com.midelia.zhwy.vo.BleMsgBean;
import com.midelia.zhwy.vo.IbeaconBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The web pages' BLE functions: nearby devices, a write to one of them, and the iBeacon of a
 * proximity UUID. Each answers the page through its CallBackFunction. The home screens hand it the
 * answer to the "switch Bluetooth on" request (request code 1001).
 */
public class LiteBleHelper {
    /**
     * Length of each scan in ms: the device list, the MAC search before a write and the iBeacon
     * search.
     */
    private static final long SCAN_TIME = 5_000;
    private static LiteBleHelper instance;

    private final BleManager bleManager;
    private IbeaconScanEndCallBack ibeaconScanEndCallBack;
    private boolean bluetoothEnabled;

    private LiteBleHelper(Context context) {
        bleManager = new BleManager(context);
    }

    public static synchronized LiteBleHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LiteBleHelper(context);
        }
        return instance;
    }

    public static LiteBleHelper getInstance() {
        return getInstance(ApplicationUtils.getApplication());
    }

    /** Switches Bluetooth on when it is off. */
    public void init() {
        // Asks only when Bluetooth is off, so repeated calls do nothing once it is on.
        if (!bleManager.isBlueEnable()) {
            bleManager.enableBluetooth();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored; the flag records whether the user accepted.
        if (requestCode == 1001) {
            bluetoothEnabled = resultCode == Activity.RESULT_OK;
            LogUtils.d("LiteBleHelper", "bluetooth enabled: " + bluetoothEnabled);
        }
    }

    public void setIbeaconScanEndCallBack(IbeaconScanEndCallBack callBack) {
        this.ibeaconScanEndCallBack = callBack;
    }

    /**
     * Answers the devices a scan finds: BleMsgBean {bleState "success", msg: [{name, mac, rssi}]},
     * or bleState "fail" when Bluetooth cannot scan.
     */
    public void getBleMsg(CallBackFunction function) {
        // A false return means no scan is under way, and the fail answer below covers that case.
        boolean started = bleManager.scanDevice(SCAN_TIME, new ListScanCallback() {
            @Override
            public void onScanning(ScanResult result) {
            }

            @Override
            public void onScanComplete(ScanResult[] results) {
                JSONArray devices = new JSONArray();
                try {
                    for (ScanResult result : results) {
                        // A device with no name gets no name key, because org.json removes a key
                        // put with null. The array goes into msg as a string, so the page must
                        // parse msg a second time.
                        devices.put(new JSONObject().put("name", result.getDevice().getName())
                                .put("mac", result.getDevice().getAddress()).put("rssi", result.getRssi()));
                    }
                } catch (JSONException e) {
                    // The keys are fixed and rssi is an int, so put has nothing to reject here;
                    // the checked exception is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
                function.onCallBack(bleMsg("success", devices.toString()));
            }
        });
        if (!started) {
            function.onCallBack(bleMsg("fail", null));
        }
    }

    private static String bleMsg(String state, String msg) {
        BleMsgBean bean = new BleMsgBean();
        bean.setBleState(state);
        bean.setMsg(msg);
        // Gson leaves out null fields by default, so a fail answer serialises as
        // {"bleState":"fail"}.
        return new Gson().toJson(bean);
    }

    /**
     * Writes to a device: data {mac, serviceUuid, characteristicUuid, value (hex)}. Answers "true"
     * once written, else "false".
     */
    public void sendBleMsg(String data, CallBackFunction function) {
        JSONObject json;
        byte[] value;
        try {
            json = new JSONObject(data);
            // Bad JSON or a missing, odd-length or non-hex value answers "false" at once, before
            // Bluetooth is touched. A non-hex digit raises NumberFormatException, a subclass of
            // IllegalArgumentException, so it is caught here too.
            value = hex(json.getString("value"));
        } catch (JSONException | IllegalArgumentException | NullPointerException e) {
            function.onCallBack("false");
            return;
        }
        // Both outcomes close the GATT connection before answering. A failed connection is routed
        // here as well, so it is closed too.
        BleCharacterCallback written = new BleCharacterCallback() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic characteristic) {
                bleManager.closeBluetoothGatt();
                function.onCallBack("true");
            }

            @Override
            public void onFailure(BleException exception) {
                bleManager.closeBluetoothGatt();
                function.onCallBack("false");
            }
        };
        // Missing keys become empty strings through optString. The write starts only in
        // onServicesDiscovered, after the connection is up and its services are known.
        boolean started = bleManager.scanMacAndConnect(json.optString("mac"), SCAN_TIME, new BleGattCallback() {
            @Override
            public void onFoundDevice(ScanResult scanResult) {
            }

            @Override
            public void onNotFoundDevice() {
                function.onCallBack("false");
            }

            @Override
            public void onConnectSuccess(BluetoothGatt gatt) {
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt) {
                bleManager.writeDevice(json.optString("serviceUuid"), json.optString("characteristicUuid"), value, written);
            }

            @Override
            public void onConnectFailure(BleException exception) {
                written.onFailure(exception);
            }

            @Override
            public void onDisConnected(BluetoothGatt gatt) {
            }
        });
        if (!started) {
            function.onCallBack("false");
        }
    }

    /**
     * Reads two hex digits per byte, in either case: "0A1b" gives {0x0A, 0x1B}, and "" gives no
     * bytes.
     */
    private static byte[] hex(String text) {
        if (text.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex " + text);
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Answers the nearest iBeacon of proximityUuid as IbeaconBean JSON, or "fail" when a scan finds
     * none; the scan-end callback learns whether one was found.
     */
    public void getIbeaconMsg(String proximityUuid, CallBackFunction function) {
        boolean started = bleManager.scanDevice(SCAN_TIME, new ListScanCallback() {
            @Override
            public void onScanning(ScanResult result) {
            }

            @Override
            public void onScanComplete(ScanResult[] results) {
                IbeaconBean nearest = null;
                for (ScanResult result : results) {
                    IbeaconBean beacon = ibeacon(result);
                    // Keeps the matching beacon with the highest RSSI, for example -58 over -72.
                    // The match ignores case because ibeacon writes the UUID in lower case.
                    if (beacon != null && beacon.getProximityUuid().equalsIgnoreCase(proximityUuid)
                            && (nearest == null || beacon.getRssi() > nearest.getRssi())) {
                        nearest = beacon;
                    }
                }
                function.onCallBack(nearest == null ? "fail" : new Gson().toJson(nearest));
                // The scan-end callback hears only about completed scans, not about a scan that
                // failed to start.
                if (ibeaconScanEndCallBack != null) {
                    ibeaconScanEndCallBack.onResult(nearest != null);
                }
            }
        });
        if (!started) {
            function.onCallBack("fail");
        }
    }

    /**
     * Reads an iBeacon frame from an advertisement: manufacturer data of Apple (0x004C) with type
     * 0x02, length 0x15, then the 16-byte UUID, major, minor and the measured power.
     */
    static IbeaconBean ibeacon(ScanResult result) {
        byte[] record = result.getScanRecord();
        // The record is a series of AD structures, each a length byte followed by that many bytes,
        // type first. So i jumps length + 1 to the next structure, and a zero length ends the
        // data.
        for (int i = 0; record != null && i + 1 < record.length && record[i] != 0; i += (record[i] & 0xFF) + 1) {
            int length = record[i] & 0xFF;
            // A length of at least 26, with i + length inside the array, keeps i + 26 in bounds.
            // Type 0xFF is manufacturer data, 0x4C 0x00 is Apple's id in little-endian order, and
            // 0x02 0x15 mark an iBeacon with 21 bytes following.
            if (length >= 26 && i + length < record.length && (record[i + 1] & 0xFF) == 0xFF
                    && record[i + 2] == 0x4C && record[i + 3] == 0x00 && record[i + 4] == 0x02 && record[i + 5] == 0x15) {
                StringBuilder uuid = new StringBuilder();
                for (int k = 0; k < 16; k++) {
                    uuid.append(String.format(Locale.US, "%02x", record[i + 6 + k]));
                    // Dashes after bytes 4, 6, 8 and 10 give the 8-4-4-4-12 form.
                    if (k == 3 || k == 5 || k == 7 || k == 9) {
                        uuid.append('-');
                    }
                }
                IbeaconBean bean = new IbeaconBean();
                bean.setProximityUuid(uuid.toString());
                // Major and minor are big-endian: bytes 0x01 0x02 give 258.
                bean.setMajor(((record[i + 22] & 0xFF) << 8) | (record[i + 23] & 0xFF));
                bean.setMinor(((record[i + 24] & 0xFF) << 8) | (record[i + 25] & 0xFF));
                // The byte stays signed, so 0xC5 gives -59, the power measured at one metre.
                bean.setTxPower(record[i + 26]);
                bean.setRssi(result.getRssi());
                bean.setMac(result.getDevice().getAddress());
                return bean;
            }
        }
        return null;
    }

    public interface IbeaconScanEndCallBack {
        void onResult(boolean status);
    }
}
