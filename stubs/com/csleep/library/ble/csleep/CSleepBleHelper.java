// Stand-in for the csleep BLE SDK's helper (vendor SDK, not served). It sends the sleep device's
// commands through the project's own BLE code (BluetoothDeviceManager and the HET device driver)
// and reports what the device answers: real-time data, history sync (with the device's versions
// first), clear, and a firmware upgrade written to a characteristic.
package com.csleep.library.ble.csleep;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.device.BaseBluetoothDevice;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.pipe.UuidPacket;
import com.calsalio.bluetoothoperate.pipe.WritePipe;
import com.calsalio.bluetoothoperate.proxy.IHetHistoryListener;
import com.csleep.library.ble.csleep.common.ICmdStateListener;
import com.csleep.library.ble.csleep.common.ProtocolHead;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class CSleepBleHelper {
    /** Firmware revision read (Device Information 2a26, "major.minor.patch"). */
    private static final int READ_FIRMWARE = 1015;
    private static final int GET_REAL_TIME = 55;
    private static final int CLEAR_HISTORY = 53;
    public static final int ERROR_NO_DEVICE = -2;

    private final String key;

    private CSleepBleHelper(String key) {
        this.key = key;
    }

    /** The helper of a device: its MAC, or the UUID of a service that a connected device offers. */
    public static CSleepBleHelper getHelper(String key) {
        return new CSleepBleHelper(key);
    }

    private String mac() {
        if (key != null && key.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}")) {
            return key;
        }
        for (String mac : ViseBluetooth.getInstance().findDevicesWithService(key)) {
            if (BluetoothDeviceManager.getInstance().isConnected(mac)) {
                return mac;
            }
        }
        return null;
    }

    /** Runs a command, again on failure while retries are left; the last failure goes to the listener. */
    private interface Attempt {
        void run(IBleCallback<CmdInfo> callback);
    }

    private void send(final Attempt attempt, final int retry, final ICmdStateListener listener, final Answer answer) {
        if (mac() == null) {
            listener.onError(ERROR_NO_DEVICE, "no connected device for " + key);
            return;
        }
        attempt.run(new IBleCallback<CmdInfo>() {
            @Override
            public void onSuccess(CmdInfo data, int action) {
                answer.on(data);
            }

            @Override
            public void onFailure(BleException exception) {
                if (retry > 0) {
                    send(attempt, retry - 1, listener, answer);
                } else {
                    listener.onError(exception.getCode().ordinal(), exception.getDescription());
                }
            }
        });
    }

    private interface Answer {
        void on(CmdInfo reply);
    }

    private Attempt write(final int cmd) {
        return callback -> BluetoothDeviceManager.getInstance().write(new HetOpenPlatformCmdInfo(callback).setMac(mac()).setCmd(cmd));
    }

    public CSleepBleHelper sendRealTimeDataCmd(final ICmdStateListener listener, int retry) {
        send(write(GET_REAL_TIME), retry, listener, reply -> listener.onComplete(reply.getRawData()));
        return this;
    }

    public CSleepBleHelper sendClearDataCmd(final ICmdStateListener listener, int retry) {
        send(write(CLEAR_HISTORY), retry, listener, reply -> listener.onComplete(reply.getRawData()));
        return this;
    }

    /**
     * Reads the firmware version (told as the protocol head), then every history record; the
     * listener gets the records joined in order.
     */
    public CSleepBleHelper sendSyncDataCmd(final ICmdStateListener listener, final int retry) {
        Attempt readVersion = callback -> BluetoothDeviceManager.getInstance()
                .read(new HetOpenPlatformCmdInfo(callback).setMac(mac()).setCmd(READ_FIRMWARE));
        send(readVersion, retry, listener, reply -> {
            listener.onGetCmdHead(new ProtocolHead(0, packVersion(new String(reply.getRawData()))));
            syncHistory(listener, retry);
        });
        return this;
    }

    private void syncHistory(final ICmdStateListener listener, final int retry) {
        final ByteArrayOutputStream records = new ByteArrayOutputStream();
        IBleCallback<HetOpenPlatformCmdInfo> sent = new IBleCallback<HetOpenPlatformCmdInfo>() {
            @Override
            public void onSuccess(HetOpenPlatformCmdInfo data, int action) {
            }

            @Override
            public void onFailure(BleException exception) {
                listener.onError(-1, exception.getDescription());
            }
        };
        BluetoothDeviceManager.getInstance().getHistoryData(mac(), sent, new IHetHistoryListener() {
            @Override
            public void onData(int serial, byte[] data, int count) {
                records.write(data, 0, data.length);
                listener.onDataProgress(serial * 100 / count);
            }

            @Override
            public void onComplete(int count) {
                listener.onComplete(records.toByteArray());
            }

            @Override
            public void onFailure(String reason) {
                if (retry > 0) {
                    syncHistory(listener, retry - 1);
                } else {
                    listener.onError(-1, reason);
                }
            }
        });
    }

    /** "1.2.3" as 1<<10 | 2<<5 | 3. */
    private static int packVersion(String version) {
        int packed = 0;
        for (String part : version.trim().split("\\.")) {
            packed = (packed << 5) | (Integer.parseInt(part.replaceAll("\\D", "")) & 0x1F);
        }
        return packed;
    }

    /**
     * Writes the firmware file to the characteristic chaUUID of the service this helper is keyed by,
     * in 20-byte packets, telling the progress; again from the start on failure while retries are left.
     */
    public CSleepBleHelper sendUpgradeCmd(String chaUUID, File file, final ICmdStateListener listener, int retry) {
        final String mac = mac();
        BaseBluetoothDevice device = mac == null ? null : BluetoothDeviceManager.getInstance().getDevice(mac);
        if (device == null) {
            listener.onError(ERROR_NO_DEVICE, "no connected device for " + key);
            return this;
        }
        final byte[] firmware;
        try {
            firmware = readFile(file);
        } catch (IOException e) {
            listener.onError(-1, "can't read " + file + ": " + e.getMessage());
            return this;
        }
        WritePipe pipe = new WritePipe(new UuidPacket().setService(key).setCharacteristic(chaUUID));
        pipe.attach(device);
        upgrade(pipe, firmware, listener, retry);
        return this;
    }

    private void upgrade(final WritePipe pipe, final byte[] firmware, final ICmdStateListener listener, final int retry) {
        final int packets = (firmware.length + WritePipe.PACKET_SIZE - 1) / WritePipe.PACKET_SIZE;
        final int[] written = {0};
        final boolean[] failed = {false};
        for (int i = 0; i < packets; i++) {
            byte[] packet = Arrays.copyOfRange(firmware, i * WritePipe.PACKET_SIZE,
                    Math.min(firmware.length, (i + 1) * WritePipe.PACKET_SIZE));
            CmdInfo cmd = new CmdInfo(new IBleCallback<CmdInfo>() {
                @Override
                public void onSuccess(CmdInfo data, int action) {
                    written[0]++;
                    listener.onDataProgress(written[0] * 100 / packets);
                    if (written[0] == packets) {
                        listener.onComplete(new byte[0]);
                    }
                }

                @Override
                public void onFailure(BleException exception) {
                    if (failed[0]) {
                        return;
                    }
                    failed[0] = true;
                    pipe.cleanTask();
                    if (retry > 0) {
                        upgrade(pipe, firmware, listener, retry - 1);
                    } else {
                        listener.onError(exception.getCode().ordinal(), exception.getDescription());
                    }
                }
            });
            cmd.setSendParameter(packet);
            pipe.write(cmd);
        }
    }

    private static byte[] readFile(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
