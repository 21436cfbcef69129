/*
 * Adds a network configuration through WifiManager and switches the phone to that network.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

/** Joins a network by SSID and password, adding it first. */
public class WifiAutoConnectManager {

    public enum WifiCipherType {
        WIFICIPHER_NOPASS, WIFICIPHER_WPA
    }

    private final WifiManager wifiManager;

    public WifiAutoConnectManager(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void processConn(String ssid, String password, WifiCipherType type) {
        // Only WPA uses the password; NOPASS passes null, which WifiAdmin.config turns into an
        // open network.
        int netId = wifiManager.addNetwork(WifiAdmin.config(ssid, type == WifiCipherType.WIFICIPHER_WPA ? password : null));
        // addNetwork returns -1 on failure; in that case nothing is joined and no error is
        // reported.
        if (netId != -1) {
            wifiManager.enableNetwork(netId, true);
            wifiManager.reconnect();
        }
    }
}
