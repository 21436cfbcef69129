/*
 * Each method forwards to the matching android.util.Log call only after checking
 * ApplicationUtils.isDebug, so non-debug runs write nothing through it.
 */
package com.midelia.zhwy.common.util;

import android.util.Log;

/**
 * Logging that is on only in debug runs.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        if (ApplicationUtils.isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (ApplicationUtils.isDebug()) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (ApplicationUtils.isDebug()) {
            Log.e(tag, msg);
        }
    }
}
