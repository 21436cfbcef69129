package com.midelia.zhwy.util;

import android.content.Context;

import com.midelia.zhwy.common.util.NetworkUtil;

/**
 * Network state, as common.util.NetworkUtil reads it.
 */
public class NetworkUtils {

    public static boolean isConnectInternet(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        return NetworkUtil.isWifi(context);
    }
}
