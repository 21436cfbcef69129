/*
 * Wraps a WifiAdmin and the WifiManager it exposes, so callers can switch Wi-Fi on, scan, find a
 * saved network by its quoted SSID, add a network, join a network id and leave it. Saved-network
 * lookups and config adds go through WifiAdmin and its configurations list. Scanning, adding a raw
 * network, removing and disconnecting call WifiManager directly. The static getSSid needs only a
 * Context, and it strips the quotes Android puts around an SSID.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/** Scans, looks up, adds, joins and leaves Wi-Fi networks through Android's WifiManager. */
public class WifiUtils {
    private final WifiAdmin wifiAdmin;
    private final WifiManager wifiManager;

    public WifiUtils(Context context) {
        wifiAdmin = new WifiAdmin(context);
        // Taken from wifiAdmin rather than fetched again, so both objects act on one system
        // service.
        wifiManager = wifiAdmin.wifiManager;
    }

    /** The SSID of the network the phone is on, without quotes; null when on none. */
    public static String getSSid(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // Android reports WifiManager.UNKNOWN_SSID when it cannot tell the SSID; that case maps to
        // null, the same as having no connection.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        // For example, "\"home\"" becomes home.
        return ssid.replace("\"", "");
    }

    public WifiAdmin getWifiAdmin() {
        return wifiAdmin;
    }

    public void WifiOpen() {
        // Only asks to enable Wi-Fi when it is off, so the call is skipped when Wi-Fi is already
        // on.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void WifiStartScan() {
        wifiManager.startScan();
    }

    public List<ScanResult> getScanResults() {
        return wifiManager.getScanResults();
    }

    public List<WifiConfiguration> getConfiguration() {
        return wifiAdmin.getConfiguration();
    }

    /** The network id of the configured network quotedSsid ("\"name\""), or -1. */
    public int IsConfiguration(String quotedSsid) {
        WifiConfiguration config = getWifiConfiguration1(quotedSsid);
        return config == null ? -1 : config.networkId;
    }

    public WifiConfiguration getWifiConfiguration1(String quotedSsid) {
        // Reads WifiAdmin's configurations field as it stands. The match is exact and
        // case-sensitive, so the argument must carry the surrounding quotes that saved configs
        // keep.
        for (WifiConfiguration config : wifiAdmin.configurations) {
            if (quotedSsid.equals(config.SSID)) {
                return config;
            }
        }
        return null;
    }

    public int addNetwork(String ssid, String password) {
        // WifiManager.addNetwork returns the new network id, or -1 when the system refuses the
        // config.
        return wifiManager.addNetwork(WifiAdmin.config(ssid, password));
    }

    public void removeNetWork(WifiConfiguration config) {
        if (config != null) {
            wifiManager.removeNetwork(config.networkId);
        }
    }

    public int AddWifiConfig(List<ScanResult> scanResults, String ssid, String password) {
        return wifiAdmin.addWifiConfig(scanResults, ssid, password);
    }

    public boolean ConnectWifi(int netId) {
        return wifiAdmin.ConnectWifi(netId);
    }

    /** Leaves the network netId. */
    public void disconnect(int netId) {
        // Disabling first keeps the system from rejoining this network right after the disconnect.
        wifiManager.disableNetwork(netId);
        wifiManager.disconnect();
    }
}
