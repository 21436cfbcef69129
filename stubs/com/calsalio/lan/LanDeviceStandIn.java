// Stand-in for a Wi-Fi device on the LAN (a device is not rebuilt): it speaks the SDK's UDP
// packets (com.calsalio.udp.core.UdpDataManager) from 127.0.0.1, sends heartbeats to the phone's
// port (the setting calsalio.udp.port), takes control JSON encrypted with its user key, keeps the
// result as its config, and reports config and run data back.
package com.calsalio.lan;

import com.calsalio.udp.core.UdpDataManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;

public class LanDeviceStandIn {
    public final String mac;
    private final byte[] userKey;
    private final DatagramSocket socket;
    private final int phonePort = Integer.getInteger("calsalio.udp.port", 18899);
    /** The device's state: its config fields. */
    public final JsonObject config = new JsonObject();
    private volatile boolean running = true;
    private volatile boolean heartbeat = true;

    public LanDeviceStandIn(String mac, String userKey) throws IOException {
        this.mac = mac;
        this.userKey = userKey.getBytes();
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        socket.setSoTimeout(200);
        Thread thread = new Thread(this::run, "lan-device-" + mac);
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops or resumes the heartbeats: without them the phone sees the device leave the LAN. */
    public void setHeartbeat(boolean on) {
        heartbeat = on;
    }

    public void alarm(String json) throws IOException {
        send(UdpDataManager.ALARM, json);
    }

    public void stop() {
        running = false;
        socket.close();
    }

    private void run() {
        long lastBeat = 0;
        byte[] buffer = new byte[4096];
        while (running) {
            try {
                if (heartbeat && System.currentTimeMillis() - lastBeat > 500) {
                    send(UdpDataManager.HEARTBEAT, "");
                    lastBeat = System.currentTimeMillis();
                }
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                onPacket(Arrays.copyOf(packet.getData(), packet.getLength()));
            } catch (IOException | RuntimeException e) {
                // a receive timeout, or a packet that isn't for this device
            }
        }
    }

    private void onPacket(byte[] data) throws IOException {
        if (data.length < 9 || data[0] != 0x5A || !UdpDataManager.macText(Arrays.copyOfRange(data, 2, 8)).equals(mac)) {
            return;
        }
        byte[] body = Arrays.copyOfRange(data, 9, data.length);
        if (data[8] == 1) {
            body = UdpDataManager.crypt(Cipher.DECRYPT_MODE, userKey, body);
        }
        if (data[1] == UdpDataManager.CONTROL) {
            JsonObject control = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            control.remove("updateFlag");
            for (String key : control.keySet()) {
                config.add(key, control.get(key));
            }
            send(UdpDataManager.CONFIG, config.toString());
            JsonObject run = config.deepCopy();
            run.addProperty("runTime", System.currentTimeMillis() / 1000);
            send(UdpDataManager.STATUS, run.toString());
        } else if (data[1] == UdpDataManager.CONFIG_REQUEST) {
            send(UdpDataManager.CONFIG, config.toString());
        }
    }

    private void send(int command, String json) throws IOException {
        byte[] packet = UdpDataManager.pack(command, mac, null, json.getBytes(StandardCharsets.UTF_8));
        socket.send(new DatagramPacket(packet, packet.length, InetAddress.getLoopbackAddress(), phonePort));
    }
}
