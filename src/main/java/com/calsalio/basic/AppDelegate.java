package com.calsalio.basic;

import android.content.Context;

/**
 * Holds the host application's context and app credentials for the SDK; the SDK's start (SdkManager.init) sets it.
 */
public class AppDelegate {
    private static Context appContext;
    private static String appId;
    private static String appKey;

    public static void init(Context context, String id, String key) {
        appContext = context.getApplicationContext();
        appId = id;
        appKey = key;
    }

    public static String getAppId() {
        return appId;
    }

    /** The secret that signs requests (HetParamsMerge.sign). */
    public static String getAppKey() {
        return appKey;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** The version segment of the cloud's paths, as in "/v1/device/getBind". */
    public static String getHttpVersion() {
        return "v1";
    }
}
