package com.calsalio.udp.core;

import android.content.Context;

import com.calsalio.udp.core.keepalive.OnDeviceOnlineListener;
import com.calsalio.udp.core.observer.Observable;
import com.calsalio.udp.wifi.callback.OnSendListener;
import com.calsalio.udp.wifi.model.PacketModel;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The LAN side of Wi-Fi devices, over UDP. A packet is: 0x5A, command, the 6-byte MAC, a flag
 * (1: the body is AES-encrypted with the MD5 of the device's user key), then the body.
 * Devices send HEARTBEAT, STATUS (run data), ALARM (error data) and CONFIG; the phone sends
 * CONTROL and CONFIG_REQUEST to the address that the device's heartbeats come from. A device is
 * on the LAN while its heartbeats arrive (within ONLINE_TIMEOUT_MS).
 * The phone's port is a setting: the system property calsalio.udp.port.
 */
public class UdpDataManager {
    public static final int HEARTBEAT = 0, STATUS = 1, ALARM = 2, CONTROL = 3, CONFIG = 4, CONFIG_REQUEST = 5;
    public static final long ONLINE_TIMEOUT_MS = 3000;
    private static final UdpDataManager instance = new UdpDataManager();

    private DatagramSocket socket;
    private final Map<String, InetSocketAddress> addresses = new ConcurrentHashMap<>();
    private final Map<String, Long> lastSeen = new ConcurrentHashMap<>();
    private final List<OnDeviceOnlineListener> onlineListeners = new CopyOnWriteArrayList<>();

    public static UdpDataManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) throws SocketException {
        if (socket != null) {
            return;
        }
        final DatagramSocket bound = new DatagramSocket(Integer.getInteger("calsalio.udp.port", 18899));
        bound.setSoTimeout(500);
        socket = bound;
        Thread receiver = new Thread(() -> {
            byte[] buffer = new byte[4096];
            while (!bound.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    bound.receive(packet);
                    onPacket(Arrays.copyOf(packet.getData(), packet.getLength()), (InetSocketAddress) packet.getSocketAddress());
                } catch (IOException timeout) {
                    // no packet within the timeout: check presence below
                }
                checkOnline();
            }
        }, "udp-lan-receiver");
        receiver.setDaemon(true);
        receiver.start();
    }

    public synchronized void unBind(Context context) {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        addresses.clear();
        lastSeen.clear();
    }

    public void registerDeviceOnlineListener(OnDeviceOnlineListener listener) {
        if (!onlineListeners.contains(listener)) {
            onlineListeners.add(listener);
        }
    }

    public void unregisterDeviceOnlineListener(OnDeviceOnlineListener listener) {
        onlineListeners.remove(listener);
    }

    public boolean isLanOnline(String mac) {
        Long seen = lastSeen.get(mac.toUpperCase());
        return seen != null && System.currentTimeMillis() - seen < ONLINE_TIMEOUT_MS;
    }

    /** Sends body unencrypted to the device at ip (on the port its heartbeats come from). */
    public void send(String ip, byte[] body, String mac, OnSendListener listener) throws IOException {
        InetSocketAddress known = addressOf(mac);
        transmit(new InetSocketAddress(InetAddress.getByName(ip), known.getPort()), pack(CONTROL, mac, null, body), listener);
    }

    /** Sends body to the device, encrypted with header (the device's user key). */
    public void send(byte[] header, byte[] body, String mac, OnSendListener listener) throws IOException {
        transmit(addressOf(mac), pack(CONTROL, mac, header, body), listener);
    }

    /** Asks every device on the LAN that holds this user key to report its config. */
    public void requestConfigData(byte[] header) throws IOException {
        for (Map.Entry<String, InetSocketAddress> device : addresses.entrySet()) {
            transmit(device.getValue(), pack(CONFIG_REQUEST, device.getKey(), header, new byte[0]), null);
        }
    }

    private InetSocketAddress addressOf(String mac) throws IOException {
        InetSocketAddress address = mac == null ? null : addresses.get(mac.toUpperCase());
        if (address == null) {
            throw new IOException("device " + mac + " is not on the LAN");
        }
        return address;
    }

    private void transmit(InetSocketAddress to, byte[] data, OnSendListener listener) throws IOException {
        DatagramSocket current = socket;
        if (current == null) {
            throw new IOException("UDP is not started");
        }
        try {
            current.send(new DatagramPacket(data, data.length, to));
            if (listener != null) {
                listener.onSendSucess(0, null);
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onSendFailed(-1, null, e);
            } else {
                throw e;
            }
        }
    }

    private void onPacket(byte[] data, InetSocketAddress from) {
        if (data.length < 9 || data[0] != 0x5A) {
            return;
        }
        String mac = macText(Arrays.copyOfRange(data, 2, 8));
        addresses.put(mac, from);
        lastSeen.put(mac, System.currentTimeMillis());
        int command = data[1];
        if (command == STATUS || command == ALARM || command == CONFIG) {
            byte[] body = Arrays.copyOfRange(data, 9, data.length);
            Observable.notifyObservers(new PacketModel(command, mac, body,
                    new String(body, StandardCharsets.UTF_8)));
        }
    }

    private void checkOnline() {
        for (OnDeviceOnlineListener listener : onlineListeners) {
            for (String mac : listener.watched()) {
                listener.check(mac, isLanOnline(mac));
            }
        }
    }

    /** Builds a packet; with a key the body is encrypted. */
    public static byte[] pack(int command, String mac, byte[] key, byte[] body) {
        byte[] payload = key == null ? body : crypt(Cipher.ENCRYPT_MODE, key, body);
        byte[] packet = new byte[9 + payload.length];
        packet[0] = 0x5A;
        packet[1] = (byte) command;
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) {
            packet[2 + i] = (byte) Integer.parseInt(parts[i], 16);
        }
        packet[8] = (byte) (key == null ? 0 : 1);
        System.arraycopy(payload, 0, packet, 9, payload.length);
        return packet;
    }

    public static String macText(byte[] mac) {
        StringBuilder text = new StringBuilder();
        for (byte b : mac) {
            text.append(text.length() == 0 ? "" : ":").append(String.format("%02X", b & 0xFF));
        }
        return text.toString();
    }

    /** AES (ECB, PKCS5 padding) with the MD5 of key as the 128-bit key. */
    public static byte[] crypt(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key), "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
