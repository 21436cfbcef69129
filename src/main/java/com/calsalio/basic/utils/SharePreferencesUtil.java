/*
 * Stores strings and longs in one private preferences file, which is looked up again on every
 * call.
 */
package com.calsalio.basic.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's key-value store, one SharedPreferences file. */
public class SharePreferencesUtil {
    private static final String NAME = "calsalio_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, and a read right after it already sees the new
        // value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key gives null here and 0 from getLong.
        return prefs(context).getString(key, null);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }
}
