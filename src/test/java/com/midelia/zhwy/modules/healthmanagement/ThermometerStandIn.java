package com.midelia.zhwy.modules.healthmanagement;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A BLE ear thermometer on Robolectric's Bluetooth: it advertises to the scan under way, offers its
 * temperature service when connected and indicates readings as its frames (0x5E, mode, text,
 * unit, 0x0D).
 */
final class ThermometerStandIn {
    private static final UUID SERVICE = UUID.fromString("0000feba-0000-1000-8000-00805f9b34fb");
    private static final UUID CHARACTERISTIC = UUID.fromString("0000fec8-feba-f1f1-99c0-7e0ce07d0c03");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic temperature;

    ThermometerStandIn(String mac) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    void advertise() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(device, -55, new byte[]{0});
    }

    /** Accepts the connection the app opened and offers the temperature service. */
    void acceptConnection() {
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        temperature = new BluetoothGattCharacteristic(CHARACTERISTIC, BluetoothGattCharacteristic.PROPERTY_INDICATE,
                BluetoothGattCharacteristic.PERMISSION_READ);
        temperature.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(temperature);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(temperature);
        shadowOf(gatt).notifyConnection(device.getAddress());
    }

    /** Indicates a body temperature reading such as "36.8" in degrees Celsius. */
    void measure(String celsius) {
        byte[] text = celsius.getBytes(StandardCharsets.US_ASCII);
        byte[] frame = new byte[text.length + 7];
        frame[0] = 0x5E;
        frame[3] = 0x30;
        System.arraycopy(text, 0, frame, 5, text.length);
        frame[frame.length - 2] = 'C';
        frame[frame.length - 1] = 0x0D;
        temperature.setValue(frame);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, temperature);
    }
}
