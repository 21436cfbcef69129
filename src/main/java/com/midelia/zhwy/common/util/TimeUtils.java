package com.midelia.zhwy.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as text, in the phone's time zone.
 */
public class TimeUtils {

    /** Now as yyyyMMddHHmmss (fit for a file name). */
    public static String getNowDateTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /** Today as yyyy-MM-dd. */
    public static String getNowDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** A time in milliseconds as yyyy-MM-dd HH:mm:ss. */
    public static String longToString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }
}
