package com.calsalio.bind.logic.utils;

public class Utils {
    /** True for a non-empty text of decimal digits only. */
    public static boolean isNum(String text) {
        return text != null && text.matches("\\d+");
    }
}
