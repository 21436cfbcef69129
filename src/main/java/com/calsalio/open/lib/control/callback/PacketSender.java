package com.calsalio.open.lib.control.callback;

/** Sends one packet that DeviceManager hands on. */
public interface PacketSender<T> {
    void sendPacket(T packet);
}
