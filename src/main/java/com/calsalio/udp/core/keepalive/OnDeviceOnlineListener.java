package com.calsalio.udp.core.keepalive;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Watches the LAN presence of the devices pushed to it (by MAC) and is told each change:
 * onLine(true) after a device's first heartbeat, onLine(false) when its heartbeats stop.
 */
public abstract class OnDeviceOnlineListener {
    private final Map<String, Boolean> watched = new ConcurrentHashMap<>();

    public abstract void onLine(boolean online, String deviceId);

    public void push(String deviceId) {
        watched.put(deviceId.toUpperCase(), false);
    }

    /** Stops watching this device only. */
    public void relese(String deviceId) {
        if (deviceId != null) {
            watched.remove(deviceId.toUpperCase());
        }
    }

    /** Called by UdpDataManager with each watched device's current presence. */
    public void check(String mac, boolean online) {
        Boolean last = watched.get(mac);
        if (last != null && last != online) {
            watched.put(mac, online);
            onLine(online, mac);
        }
    }

    public Iterable<String> watched() {
        return watched.keySet();
    }
}
