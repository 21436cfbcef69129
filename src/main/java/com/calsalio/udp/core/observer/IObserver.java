/*
 * The callback that Observable calls with each data packet from the LAN.
 */
package com.calsalio.udp.core.observer;

import com.calsalio.udp.wifi.model.PacketModel;

public interface IObserver {
    void receive(PacketModel packetModel);
}
