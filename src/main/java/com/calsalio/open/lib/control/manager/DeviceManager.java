package com.calsalio.open.lib.control.manager;

import com.calsalio.open.lib.control.bean.SendPacketData;
import com.calsalio.open.lib.control.callback.PacketSender;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 大小循环控制类: queues a controller's packets and hands them, one at a time and in order, to
 * its sender on the SDK's send thread (shared by all controllers), which then picks the LAN
 * (small cycle) or the cloud (big cycle).
 */
public class DeviceManager {
    private final PacketSender<SendPacketData> sender;
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "device-send");
        thread.setDaemon(true);
        return thread;
    });

    public DeviceManager(PacketSender<SendPacketData> sender) {
        this.sender = sender;
    }

    public void send(SendPacketData packet) {
        worker.execute(() -> sender.sendPacket(packet));
    }
}
