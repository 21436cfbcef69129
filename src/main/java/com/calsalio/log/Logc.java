/*
 * Each level has a variant without a tag, which asks getTag for the caller's position. The logcat
 * print depends only on DEBUG. Saving depends on that level's HetLogRecord switch, and save also
 * checks isInitSuccess. v is printed and saved as Debug, and w is saved into the info file with tp
 * "Warn".
 */
package com.calsalio.log;

import android.util.Log;

import com.calsalio.log.save.LogConstant;
import com.calsalio.log.save.impl.HetLogWriterImpl;
import com.calsalio.log.utils.GsonUtil;

/**
 * The SDK's log: prints to logcat while DEBUG is on and, once HetLogRecord is set up, saves each
 * line whose switch in HetLogRecord is on to the log file of its level.
 */
public class Logc {

    /**
     * Public and mutable; it starts true, so logcat output appears until the host sets it to
     * false.
     */
    public static boolean DEBUG = true;
    private static final String TAG = HetLogRecord.TAG;

    public static class HetLogRecordTag {
        public static final String INFO_WIFI = "INFO_WIFI";
        public static final String INFO_BLUETOOTH = "INFO_BLUETOOTH";
        public static final String DEVICE_BIND_ERROR = "DEVICE_BIND_ERROR";
    }

    public static void v(String msg) {
        d(getTag(), msg);
    }

    public static void d(String msg) {
        d(getTag(), msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf passes a null msg to logcat as the text "null".
        if (DEBUG) Log.d(tag, String.valueOf(msg));
        if (HetLogRecord.isDebugLogAvailable) save(tag, msg, "Debug", LogConstant.DEBUG_LOG);
    }

    public static void i(String msg) {
        i(getTag(), msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
        if (HetLogRecord.isInfoLogAvailable) save(tag, msg, "Info", LogConstant.INFO_LOG);
    }

    public static void w(String msg) {
        if (DEBUG) Log.w(getTag(), String.valueOf(msg));
        if (HetLogRecord.isInfoLogAvailable) save(getTag(), msg, "Warn", LogConstant.INFO_LOG);
    }

    public static void e(String msg) {
        e(getTag(), msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
        if (HetLogRecord.isErrorLogAvailable) save(tag, msg, "Error", LogConstant.ERROR_LOG);
    }

    public static void e(String msg, Throwable tr) {
        if (DEBUG) Log.e(getTag(), String.valueOf(msg), tr);
        if (HetLogRecord.isLogcExceptionAvailable) {
            // Gson escapes the newline between the message and the stack trace, so the whole
            // record still takes one line in the exception file.
            save(getTag(), msg + "\n" + Log.getStackTraceString(tr), "Exception", LogConstant.EXCEPTION_LOG);
        }
    }

    /**
     * The caller's class, method and line, e.g. "BleUtil.refreshDeviceCache(BleUtil.java:178)".
     */
    public static String getTag() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Stack-walking frames (java.lang.Thread, dalvik.*) and Logc's own frames are skipped, so
        // the first frame left is the caller. Example: "com.x.BleUtil" becomes "BleUtil", and a
        // class with no package keeps its full name because lastIndexOf gives -1 and -1 + 1 is 0.
        for (int i = 1; i < stack.length; i++) {
            String cls = stack[i].getClassName();
            if (!cls.equals(Logc.class.getName()) && !cls.startsWith("java.lang.Thread")
                    && !cls.startsWith("dalvik.")) {
                return cls.substring(cls.lastIndexOf('.') + 1) + "." + stack[i].getMethodName()
                        + "(" + stack[i].getFileName() + ":" + stack[i].getLineNumber() + ")";
            }
        }
        // Reached only when every frame was skipped.
        return TAG;
    }

    private static void save(String tag, String msg, String tp, String logType) {
        // Before setup succeeds, records are dropped silently, while the logcat print still
        // happens.
        if (!HetLogRecord.isInitSuccess) {
            return;
        }
        HetLogBean bean = HetLogWriterImpl.getInstance().getBaseHetLogBean();
        bean.setTag(tag);
        bean.setTp(tp);
        bean.setMsg(msg);
        // The trailing newline makes each record one line of the file of logType.
        HetLogWriterImpl.getInstance().writeLog(GsonUtil.getInstance().toJson(bean) + "\n", logType);
    }
}
