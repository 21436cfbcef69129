package com.calsalio.bind.logic.api.bind.modules.ap.callback;

import android.content.Context;

/**
 * Told once per connect when the device's AP was not joined after connApCount passes (about a
 * second each); onConnDeviceApTimeout returns true to stop the helper's own rejoin attempts.
 */
public abstract class NetWorkConnectListener {
    private final int connApCount;
    private volatile boolean connApCountTrigger;

    public NetWorkConnectListener(int connApCount) {
        this.connApCount = connApCount;
    }

    public int getConnApCount() {
        return connApCount;
    }

    public boolean isconnApCountTrigger() {
        return connApCountTrigger;
    }

    public void setIsconnApCountTrigger(boolean connApCountTrigger) {
        this.connApCountTrigger = connApCountTrigger;
    }

    public abstract boolean onConnDeviceApTimeout(Context context, String ssid);
}
