/*
 * Forwards error and debug logs to LogUtils, and uses the fixed tag "zhwy" when only a message is
 * given.
 */
package com.midelia.zhwy.util;

import com.midelia.zhwy.common.util.LogUtils;

/**
 * Short logging under the app's tag.
 */
public class BLog {

    private static final String TAG = "zhwy";

    public static void e(String msg) {
        LogUtils.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        LogUtils.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        LogUtils.d(tag, msg);
    }
}
