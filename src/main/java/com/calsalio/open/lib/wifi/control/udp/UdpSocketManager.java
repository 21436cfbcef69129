/*
 * Bridges UdpDataManager to UdpReceiveListener objects: start binds the socket and registers this
 * object for packets and onlineListener for presence, and stop undoes both and unbinds. Each
 * packet goes to the listeners whose getMacAddress matches its MAC, and its command picks the run,
 * error or config callback. A presence change of a MAC added through addDevice goes to every
 * listener, whatever that listener's MAC. A device must be added before any online change of it is
 * reported.
 */
package com.calsalio.open.lib.wifi.control.udp;

import com.calsalio.basic.AppDelegate;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.core.keepalive.OnDeviceOnlineListener;
import com.calsalio.udp.core.observer.IObserver;
import com.calsalio.udp.core.observer.Observable;
import com.calsalio.udp.wifi.callback.OnSendListener;
import com.calsalio.udp.wifi.model.PacketModel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * WifiDeviceControl's LAN link, on UdpDataManager: status packets are run data, alarms error
 * data, config packets config data; presence changes of the added devices reach the listeners.
 */
public class UdpSocketManager implements IObserver {
    private static final UdpSocketManager instance = new UdpSocketManager();
    private final List<UdpReceiveListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Holds the watched MACs; UdpDataManager's receiver thread calls check on it, and onLine fires
     * only when a device's presence flips.
     */
    private final OnDeviceOnlineListener onlineListener = new OnDeviceOnlineListener() {
        @Override
        public void onLine(boolean online, String mac) {
            for (UdpReceiveListener listener : listeners) {
                listener.onOnlineChanged(online, mac);
            }
        }
    };

    public static UdpSocketManager getInstance() {
        return instance;
    }

    public void start() {
        try {
            // A failed bind is only logged; the registrations below still happen, and later sends
            // throw "UDP is not started".
            UdpDataManager.getInstance().init(AppDelegate.getAppContext());
        } catch (IOException e) {
            Logc.e("UdpSocketManager", "start: " + e);
        }
        Observable.registerObserver(this);
        UdpDataManager.getInstance().registerDeviceOnlineListener(onlineListener);
    }

    public void stop() {
        Observable.unregisterObserver(this);
        UdpDataManager.getInstance().unregisterDeviceOnlineListener(onlineListener);
        UdpDataManager.getInstance().unBind(AppDelegate.getAppContext());
    }

    public void addListener(UdpReceiveListener listener) {
        // The contains check keeps a listener from being added twice, which would give it each
        // packet twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UdpReceiveListener listener) {
        listeners.remove(listener);
    }

    public void addDevice(String mac) {
        // push marks the device offline and upper-cases the MAC, so its first heartbeat within
        // ONLINE_TIMEOUT_MS reports onLine(true).
        onlineListener.push(mac);
    }

    public void removeDevice(String mac) {
        onlineListener.relese(mac);
    }

    /** Sends a control JSON to the device, encrypted with key (its user key). */
    public void send(String command, byte[] key, String mac, OnSendListener listener) throws IOException {
        // The command goes out as UTF-8 bytes; an IOException comes back when the MAC hasn't been
        // heard on the LAN or the socket isn't bound.
        UdpDataManager.getInstance().send(key, command.getBytes(StandardCharsets.UTF_8), mac, listener);
    }

    @Override
    public void receive(PacketModel packet) {
        for (UdpReceiveListener listener : listeners) {
            // macText gives colon-separated upper-case hex, so equalsIgnoreCase accepts a listener
            // MAC in lower case; a null listener MAC matches nothing.
            if (packet.getMacAddr().equalsIgnoreCase(listener.getMacAddress())) {
                // Any other command is dropped here; UdpDataManager only notifies STATUS, ALARM
                // and CONFIG.
                if (packet.getCommand() == UdpDataManager.STATUS) {
                    listener.onRunReceive(packet.getBody(), packet.getJson());
                } else if (packet.getCommand() == UdpDataManager.ALARM) {
                    listener.onErrorReceive(packet.getBody(), packet.getJson());
                } else if (packet.getCommand() == UdpDataManager.CONFIG) {
                    listener.onConfigReceive(packet.getBody(), packet.getJson());
                }
            }
        }
    }
}
