package com.calsalio.basic;

/**
 * How the SDK's network is set up. IS_OPEN_PLATFORM: the host app runs on the cloud's open
 * platform, whose proxied app paths sit under "/v1/app/open" (the host app sets it).
 */
public class AppNetDelegate {
    public static boolean IS_OPEN_PLATFORM = false;
}
