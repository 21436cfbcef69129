package com.calsalio.log.utils;

import android.os.Looper;

public class StackTraceUtil {

    /**
     * The main thread's stack as it is now, one frame a line.
     */
    public static StringBuilder getFullStackTrace() {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
            sb.append(element.toString()).append("\n");
        }
        return sb;
    }
}
