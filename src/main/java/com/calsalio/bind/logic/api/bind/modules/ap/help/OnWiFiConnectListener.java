package com.calsalio.bind.logic.api.bind.modules.ap.help;

/** The phone has joined the device's AP; ip is the AP's gateway address. */
public interface OnWiFiConnectListener {
    void onWiFiConnected(String ip);
}
