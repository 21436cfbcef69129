package com.calsalio.bind.logic.api.bind.modules.ap.help;

import android.net.wifi.ScanResult;

/** A Wi-Fi network found whose SSID starts with the filter. */
public interface OnWiFiScanListener {
    void onWiFiFound(ScanResult scanResult);
}
