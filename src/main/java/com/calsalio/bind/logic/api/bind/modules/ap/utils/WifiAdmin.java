package com.calsalio.bind.logic.api.bind.modules.ap.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/** Adds and joins Wi-Fi networks through Android's WifiManager. */
public class WifiAdmin {
    final WifiManager wifiManager;
    List<WifiConfiguration> configurations = new ArrayList<>();

    public WifiAdmin(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** Reads the networks configured on the phone. */
    public List<WifiConfiguration> getConfiguration() {
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        configurations = list == null ? new ArrayList<>() : list;
        return configurations;
    }

    /** Adds ssid, found in the scan list, with its password (WPA, or open when empty); gives its network id or -1. */
    public int addWifiConfig(List<ScanResult> scanResults, String ssid, String password) {
        if (scanResults != null) {
            for (ScanResult result : scanResults) {
                if (result != null && ssid.equals(result.SSID)) {
                    return wifiManager.addNetwork(config(ssid, password));
                }
            }
        }
        return -1;
    }

    static WifiConfiguration config(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (password == null || password.isEmpty()) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }

    /** Joins the configured network netId. */
    public boolean ConnectWifi(int netId) {
        return netId != -1 && wifiManager.enableNetwork(netId, true) && wifiManager.reconnect();
    }
}
