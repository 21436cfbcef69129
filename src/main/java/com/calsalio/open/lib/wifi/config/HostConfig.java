package com.calsalio.open.lib.wifi.config;

import com.calsalio.basic.constact.AppGlobalHost;

/**
 * The cloud's two hosts, open and clife. Each is a setting: the system properties
 * calsalio.open.host and calsalio.clife.host (scheme and authority, e.g. http://127.0.0.1:8080).
 */
public class HostConfig {
    public static String getOpenHost() {
        return System.getProperty("calsalio.open.host", "https://open.api.example");
    }

    public static String getClifeHost() {
        return System.getProperty("calsalio.clife.host", "https://clife.api.example");
    }

    public static void setClifeUrl() {
        AppGlobalHost.setHost(getClifeHost());
    }

    public static void setOpenUrl() {
        AppGlobalHost.setHost(getOpenHost());
    }
}
