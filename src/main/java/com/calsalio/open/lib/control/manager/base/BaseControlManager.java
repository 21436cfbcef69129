/*
 * Keeps two subscriber lists and offers the notify methods that subclasses call when a device
 * event arrives. Each method walks one or both lists and calls the subscribers whose MAC matches.
 * The lists are copy-on-write, so a subscriber can be added or removed from another thread, or
 * from inside a callback, while a notify loop runs. That loop keeps going over the list as it
 * stood when it began.
 */
package com.calsalio.open.lib.control.manager.base;

import com.calsalio.open.lib.control.manager.callback.DeviceEventCallback;
import com.calsalio.open.lib.control.manager.callback.DeviceEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands what devices report to the sessions that follow them, by MAC (case ignored): BLE
 * sessions (DeviceEventCallback) and Wi-Fi controllers (DeviceEventListener). On the LAN a
 * status packet carries run data, an alarm error data, and the device's time-sync packet its
 * config (its answer to a config request).
 */
public abstract class BaseControlManager {
    /**
     * addCallback and addListener skip an object already held (compared by equals), so one
     * subscriber is never told twice of the same event.
     */
    private final List<DeviceEventCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<DeviceEventListener> listeners = new CopyOnWriteArrayList<>();

    public void addCallback(DeviceEventCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(DeviceEventCallback callback) {
        callbacks.remove(callback);
    }

    public void addListener(DeviceEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DeviceEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns false when a is null, or when b is null, since equalsIgnoreCase returns false for
     * null. An event without a MAC reaches no one. "AA:BB" matches "aa:bb".
     */
    private static boolean same(String a, String b) {
        return a != null && a.equalsIgnoreCase(b);
    }

    protected void notifyResponse(int cmd, String mac, byte[] raw, String json) {
        for (DeviceEventCallback callback : callbacks) {
            if (same(mac, callback.getTargetDeviceMacAddress())) {
                callback.onReceive(cmd, raw, json);
            }
        }
    }

    protected void notifyOnlineState(boolean online, String mac) {
        for (DeviceEventCallback callback : callbacks) {
            if (same(mac, callback.getTargetDeviceMacAddress())) {
                callback.onDeviceOnlineListener(online, mac);
            }
        }
        // Wi-Fi listeners get every online change, whatever the MAC, and must check the MAC
        // themselves.
        for (DeviceEventListener listener : listeners) {
            listener.onStatusChanged(online, mac);
        }
    }

    /** The device at mac refused the phone's session for ownMac. */
    protected void notifyDenied(String ownMac, String mac) {
        for (DeviceEventCallback callback : callbacks) {
            // A session matches if its target is either MAC, the device's or the phone's own.
            if (same(mac, callback.getTargetDeviceMacAddress()) || same(ownMac, callback.getTargetDeviceMacAddress())) {
                callback.onDeviceError("device " + mac + " denied the connection");
            }
        }
    }

    protected void notifyReconnect(String mac) {
        for (DeviceEventCallback callback : callbacks) {
            if (same(mac, callback.getTargetDeviceMacAddress())) {
                callback.onDeviceReconnect(mac);
            }
        }
    }

    protected void notifyReady(String mac) {
        for (DeviceEventCallback callback : callbacks) {
            if (same(mac, callback.getTargetDeviceMacAddress())) {
                callback.onDeviceReady(mac);
            }
        }
    }

    /** The battery level is the reply's first byte, in percent. */
    protected void notifyBattery(String mac, byte[] raw) {
        // A missing or empty reply reports nothing.
        if (raw == null || raw.length == 0) {
            return;
        }
        for (DeviceEventCallback callback : callbacks) {
            if (same(mac, callback.getTargetDeviceMacAddress())) {
                // Masking reads the byte as unsigned, 0 to 255: a byte of -1 becomes 255.
                callback.onPower(raw[0] & 0xFF);
            }
        }
    }

    /**
     * Only listeners whose MAC matches get the data; BLE sessions are not told.
     */
    protected void notifyStatusData(String mac, byte[] body, String json) {
        for (DeviceEventListener listener : listeners) {
            if (same(mac, listener.getMacAddress())) {
                listener.onRunReceive(body, json);
            }
        }
    }

    protected void notifyAlarmData(String mac, byte[] body, String json) {
        for (DeviceEventListener listener : listeners) {
            if (same(mac, listener.getMacAddress())) {
                listener.onErrorReceive(body, json);
            }
        }
    }

    protected void notifyTimeSyncData(String mac, byte[] body, String json) {
        for (DeviceEventListener listener : listeners) {
            if (same(mac, listener.getMacAddress())) {
                listener.onConfigReceive(body, json);
            }
        }
    }
}
