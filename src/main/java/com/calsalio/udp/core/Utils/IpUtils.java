/*
 * Turns the Wi-Fi connection's int address into dotted text.
 */
package com.calsalio.udp.core.Utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class IpUtils {
    /** The phone's IPv4 address on Wi-Fi ("a.b.c.d"), or null without one. */
    public static String getLocalIP(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
        // 0 also covers a missing WifiManager or connection info.
        if (ip == 0) {
            return null;
        }
        // The first octet sits in the low byte: 0x0100A8C0 gives 192.168.0.1.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }
}
