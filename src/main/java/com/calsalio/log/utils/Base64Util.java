package com.calsalio.log.utils;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Util {

    /**
     * The UTF-8 bytes of data in Base64, on one line.
     */
    public static String encodeData(String data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
