package com.calsalio.basic.utils;

public class StringUtils {
    /** True for null, empty, blank or the text "null". */
    public static boolean isNull(String text) {
        return text == null || text.trim().isEmpty() || "null".equalsIgnoreCase(text.trim());
    }
}
