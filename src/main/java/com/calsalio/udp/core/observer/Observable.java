/*
 * Keeps one static observer list for the process; notifyObservers runs each observer on the
 * calling thread, which for UdpDataManager's packets is its receiver thread.
 */
package com.calsalio.udp.core.observer;

import com.calsalio.udp.wifi.model.PacketModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each data packet from the LAN to every registered observer. */
public class Observable {
    /**
     * Copy-on-write lets observers register or leave while a notification iterates.
     */
    private static final List<IObserver> observers = new CopyOnWriteArrayList<>();

    public static void registerObserver(IObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void unregisterObserver(IObserver observer) {
        observers.remove(observer);
    }

    public static void notifyObservers(PacketModel packet) {
        for (IObserver observer : observers) {
            observer.receive(packet);
        }
    }
}
