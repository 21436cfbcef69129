/*
 * Once a MAC is installed, each GATT connection to that address reaches onNewGattConnection, which
 * sets up the device's services and puts a Relay in front of the app's callback. The Relay passes
 * events to the app and starts auth when the indicate descriptor is written. It also joins ff01
 * writes into whole frames for onFrame, which records each plain frame and answers through send.
 * Tests set the public fields to shape the answers and read them back, and await runs the main
 * looper until a condition holds.
 */
package com.calsalio.bluetoothoperate;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformEncrypt;
import com.calsalio.bluetoothoperate.utils.Encrypt;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays a HET open-platform BLE device behind Robolectric's Bluetooth shadows: services ff12
 * (ff01 write, ff02 notify, ff03 indicate), 180f (battery) and 180a (model, firmware). Once its
 * indications are on it asks for auth (encrypted or not), then answers the app's frames by
 * indication, in 20-byte packets.
 */
public class HetDeviceStandIn implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    /**
     * This is the standard client characteristic configuration descriptor, which the app writes to
     * turn notifications or indications on.
     */
    public static final UUID CCCD = uuid("2902");

    public final String mac;
    /**
     * Decides whether the auth request asks for encryption and whether the app's 0x01 answer
     * yields a session key.
     */
    public final boolean encrypt;
    /** Answers nothing once set. */
    public volatile boolean silent;
    /** Accepts no connection when set. */
    public volatile boolean unreachable;
    /** Plain frames received from the app, in order. */
    public final List<byte[]> frames = new CopyOnWriteArrayList<>();
    /**
     * Returned unchanged for command 0x37.
     */
    public byte[] realTimeData = {0x01, 0x48, 0x10};
    /**
     * Returned for 0x22 and replaced whole by the data of each 0x23.
     */
    public byte[] time = {1, 26, 12, 17, 20, 30, 0, 4, 8};
    /**
     * Records served by 0x30 (their count) and 0x31 (one by serial, counting from 1); 0x35 clears
     * them.
     */
    public final List<byte[]> history = new ArrayList<>();
    /**
     * Serials that the app acknowledged with 0x33.
     */
    public final List<Integer> confirmed = new CopyOnWriteArrayList<>();
    /**
     * Set from the auth frame when encrypt is on. While it is non-null, incoming data is decrypted
     * and outgoing frames are encrypted.
     */
    public byte[] sessionKey;
    /** Firmware written to the upgrade characteristic (service fe01, characteristic fe02). */
    public final ByteArrayOutputStream upgrade = new ByteArrayOutputStream();

    private BluetoothGatt gatt;
    /**
     * The app's own callback, taken from the shadow before the Relay replaces it; every forwarded
     * event and every reply ends up here.
     */
    private BluetoothGattCallback app;
    /**
     * The ff03 characteristic, used both to spot the descriptor write that starts auth and to
     * carry every reply.
     */
    private BluetoothGattCharacteristic indicate;
    /**
     * Holds bytes written to ff01 that do not yet form a whole frame; it is locked while packets
     * are joined.
     */
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();

    private HetDeviceStandIn(String mac, boolean encrypt) {
        this.mac = mac;
        this.encrypt = encrypt;
    }

    public static UUID uuid(String shortUuid) {
        // Expands a 16-bit id onto the Bluetooth base UUID, e.g. "2902" becomes
        // 00002902-0000-1000-8000-00805f9b34fb.
        return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
    }

    /** Puts the device in range of the (enabled) adapter. */
    public static HetDeviceStandIn install(String mac, boolean encrypt) {
        // Granted up front so connection attempts are not refused for a missing permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        HetDeviceStandIn device = new HetDeviceStandIn(mac, encrypt);
        // The interceptor makes each connectGatt to this address call onNewGattConnection.
        shadowOf(adapter.getRemoteDevice(mac)).setGattConnectionInterceptor(device);
        return device;
    }

    /** Puts the device in range and connects it through BluetoothDeviceManager, up to the handshake's end. */
    public static HetDeviceStandIn connect(String mac, boolean encrypt) throws InterruptedException {
        com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager manager =
                com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager.getInstance();
        // init comes before monitor so the singleton manager has a context.
        manager.init(RuntimeEnvironment.getApplication());
        HetDeviceStandIn device = install(mac, encrypt);
        com.calsalio.bluetoothoperate.manager.BluetoothDeviceManagerTest.Events events =
                new com.calsalio.bluetoothoperate.manager.BluetoothDeviceManagerTest.Events();
        manager.monitor(new com.calsalio.bluetoothoperate.manager.model.BluetoothDeviceState(
                new com.calsalio.bluetoothoperate.device.HetOpenPlatformBluetoothDevice(mac)).setConnectCallback(events));
        // Returns only once the connect callback reports ready, which callers take as the end of
        // the auth handshake.
        await(() -> events.contains("ready"));
        return device;
    }

    /** Runs the main looper until done holds (the SDK's threads and its main-thread posts; 10 s at most). */
    public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The wait is bounded by 1000 rounds of idle plus a 10 ms sleep, about 10 s; the sleep
        // lets other threads post work between idles.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle and check after the loop, so work posted during the last sleep still
        // counts.
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) throw new AssertionError("timed out waiting");
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    @Override
    public void onNewGattConnection(BluetoothGatt newGatt) {
        // Swapping in the Relay routes every GATT event, including each write the app makes,
        // through this device before the app sees it.
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Relay());
        BluetoothGattService serial = new BluetoothGattService(uuid("ff12"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        serial.addCharacteristic(characteristic(shadow, "ff01", BluetoothGattCharacteristic.PROPERTY_WRITE, false));
        serial.addCharacteristic(characteristic(shadow, "ff02", BluetoothGattCharacteristic.PROPERTY_NOTIFY, true));
        indicate = characteristic(shadow, "ff03", BluetoothGattCharacteristic.PROPERTY_INDICATE, true);
        serial.addCharacteristic(indicate);
        BluetoothGattService battery = new BluetoothGattService(uuid("180f"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic level = characteristic(shadow, "2a19",
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY, true);
        level.setValue(new byte[]{0x55});
        battery.addCharacteristic(level);
        BluetoothGattService info = new BluetoothGattService(uuid("180a"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic model = characteristic(shadow, "2a24", BluetoothGattCharacteristic.PROPERTY_READ, false);
        model.setValue("SLEEP-1".getBytes());
        info.addCharacteristic(model);
        BluetoothGattCharacteristic firmware = characteristic(shadow, "2a26", BluetoothGattCharacteristic.PROPERTY_READ, false);
        firmware.setValue("1.2.3".getBytes());
        info.addCharacteristic(firmware);
        BluetoothGattService ota = new BluetoothGattService(uuid("fe01"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        ota.addCharacteristic(characteristic(shadow, "fe02", BluetoothGattCharacteristic.PROPERTY_WRITE, false));
        // Registered so that the shadow returns these services when the app discovers services.
        shadow.addDiscoverableService(ota);
        shadow.addDiscoverableService(serial);
        shadow.addDiscoverableService(battery);
        shadow.addDiscoverableService(info);
        // The connection is reported only when the main looper next runs, so a test with a paused
        // looper can act before the app sees it. An unreachable device never reports one, which
        // leaves the SDK to time out.
        if (!unreachable) {
            new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(mac));
        }
    }

    private static BluetoothGattCharacteristic characteristic(ShadowBluetoothGatt shadow, String id, int properties, boolean cccd) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid(id), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        // Notifying characteristics get a CCCD and are allowed notification on the shadow, so the
        // app can enable them.
        if (cccd) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            shadow.allowCharacteristicNotification(characteristic);
        }
        return characteristic;
    }

    /** Drops the link as a device going out of range does. */
    public void goAway() {
        // Reported through the shadow, so the app sees a disconnection it did not ask for.
        shadowOf(gatt).notifyDisconnection(mac);
    }

    /** Sends a frame by indication, encrypted once auth set a session key. */
    public void send(byte[] command, byte[] data) {
        // The frame is built whole before encryption, so the 20-byte split cuts the ciphertext
        // rather than the plain frame.
        byte[] frame = new HetCmdAssemble.Builder().setCommandFlag(command).setData(data).assembleCommand();
        if (sessionKey != null) {
            HetOpenPlatformEncrypt crypt = new HetOpenPlatformEncrypt();
            crypt.setKey(sessionKey);
            frame = crypt.encrypt(frame);
        }
        // Packets go straight to the app's callback on the caller's thread; e.g. a 45-byte frame
        // goes out as 20, 20 and 5 bytes.
        for (int start = 0; start < frame.length; start += 20) {
            app.onCharacteristicChanged(gatt, indicate, Arrays.copyOfRange(frame, start, Math.min(frame.length, start + 20)));
        }
    }

    private void onFrame(byte[] frame) {
        // Bytes 4 and 5 hold the command, and the data runs from byte 6 up to, but not including,
        // the last byte.
        int cmd = ConvertUtil.bytesToIntHigh(new byte[]{frame[4], frame[5]});
        byte[] data = Arrays.copyOfRange(frame, 6, frame.length - 1);
        // The auth frame, 0x01, is always taken as plain, since the key is derived from its data.
        if (sessionKey != null && cmd != 0x01) {
            data = Encrypt.decrypt(sessionKey, data);
        }
        // Rebuilt from the decrypted data, so frames holds plain frames in both modes.
        byte[] plain = new HetCmdAssemble.Builder().setCommandFlag(new byte[]{frame[4], frame[5]}).setData(data).assembleCommand();
        frames.add(plain);
        if (cmd == 0x01) {
            // A device without encryption clears the key, so later traffic stays plain.
            sessionKey = encrypt ? Encrypt.rc4ByMac(mac, data) : null;
            return;
        }
        // A silent device still records frames and completes auth, but it answers nothing else.
        if (silent) {
            return;
        }
        // Each reply carries the command plus 0xA000; e.g. 0x37 is answered with 0xA037.
        byte[] reply = ConvertUtil.intToBytesHigh(cmd + 0xA000, 2);
        switch (cmd) {
            case 0x22:
                send(reply, time);
                break;
            case 0x23:
                time = data;
                send(reply, new byte[]{0});
                break;
            case 0x37:
                send(reply, realTimeData);
                break;
            case 0x30:
                send(reply, ConvertUtil.intToBytesHigh(history.size(), 2));
                break;
            case 0x31: {
                // Serials count from 1, so serial 1 reads history.get(0); the reply echoes the two
                // serial bytes ahead of the record.
                int serial = ConvertUtil.bytesToIntHigh(data);
                ByteArrayOutputStream record = new ByteArrayOutputStream();
                record.write(data, 0, 2);
                byte[] body = history.get(serial - 1);
                record.write(body, 0, body.length);
                send(reply, record.toByteArray());
                break;
            }
            // Acknowledgements are recorded but not answered.
            case 0x33:
                confirmed.add(ConvertUtil.bytesToIntHigh(data));
                break;
            case 0x35:
                history.clear();
                send(reply, new byte[]{0});
                break;
            // Any other command, such as the 0x41 ack of a pushed frame, gets no reply.
            default:
                break;
        }
    }

    /** Passes GATT events on to the app, taking the app's frames and answering them afterwards. */
    private class Relay extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
            // Auth starts only once indications are on, with 0xA001 carrying 1 for encrypted auth
            // or 0 for plain. It is posted so the app finishes handling its own descriptor write
            // first.
            if (d.getCharacteristic() == indicate) {
                byte[] ask = {(byte) (encrypt ? 1 : 0)};
                new Handler(Looper.getMainLooper()).post(() -> send(new byte[]{(byte) 0xA0, 0x01}, ask));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicWrite(g, c, status);
            byte[] packet = c.getValue();
            // A write to any characteristic other than ff01 is collected raw in upgrade.
            if (!c.getUuid().equals(uuid("ff01"))) {
                upgrade.write(packet, 0, packet.length);
                return;
            }
            synchronized (incoming) {
                incoming.write(packet, 0, packet.length);
                byte[] all = incoming.toByteArray();
                // At least three bytes are needed before the length in bytes 1 and 2 can be read,
                // and the frame is whole once that length plus 3 bytes have arrived. For example,
                // if those bytes read 10, the frame completes at 13 bytes.
                if (all.length < 3 || all.length < ConvertUtil.bytesToIntHigh(new byte[]{all[1], all[2]}) + 3) {
                    return;
                }
                // Cleared before handling, so the next frame starts from an empty buffer.
                incoming.reset();
                onFrame(all);
            }
        }
    }
}
