/*
 * Reports connectivity from ConnectivityManager's active network and returns the current Wi-Fi
 * details. isNetworkAvailable and isWifi both go through getNetworkInfo, which treats any failure
 * as having no network.
 */
package com.midelia.zhwy.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo ni = getNetworkInfo(context);

        if (ni == null) return false;

        return ni.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo ni = getNetworkInfo(context);

        // Needs both the WIFI type and the CONNECTED state, so a connection over mobile data
        // returns false.
        if (ni == null || !ni.isAvailable()) return false;

        return (ni.getType() == ConnectivityManager.TYPE_WIFI && ni.getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * Asks for the active NetworkInfo first. On API 23 and later, a null answer is retried through
     * getActiveNetwork. Any exception, such as a missing permission, yields null.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm.getActiveNetworkInfo();
            if (info == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network activeNetwork = cm.getActiveNetwork();
                info = cm.getNetworkInfo(activeNetwork);
            }
        } catch (Exception e) {
            info = null;
        }
        return info;
    }

    /**
     * Unlike getNetworkInfo, this lets exceptions from the system service reach the caller.
     */
    public static WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        return info;
    }
}
