package com.calsalio.basic.constact;

/**
 * The cloud host that the SDK's requests go to (scheme and authority, no trailing slash).
 * HostConfig switches it between the open and the clife host.
 */
public class AppGlobalHost {
    private static String host = "https://open.api.example";

    public static String getHost() {
        return host;
    }

    public static void setHost(String newHost) {
        host = newHost;
    }
}
