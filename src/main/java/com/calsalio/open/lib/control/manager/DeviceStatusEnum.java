package com.calsalio.open.lib.control.manager;

/** A device's reachability; getStatus is the cloud's onlineStatus (1 online, 2 offline). */
public enum DeviceStatusEnum {
    OFFLINE(2), SERVER_ONLINE(1), UDP_ONLINE(3);

    private final int status;

    DeviceStatusEnum(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
