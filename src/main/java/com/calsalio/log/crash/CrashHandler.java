/*
 * Becomes the process default uncaught-exception handler once init is called, which
 * HetLogRecord.init does. On a crash it pauses statistics, builds a crash record with the stack
 * text and writes it through the shared log writer. It then waits and forwards the exception to
 * the handler that was default before. crashOccured is a static flag, cleared by init and set on
 * each crash.
 */
package com.calsalio.log.crash;

import com.calsalio.log.HetLogBean;
import com.calsalio.log.Logc;
import com.calsalio.log.save.LogConstant;
import com.calsalio.log.save.impl.HetLogWriterImpl;
import com.calsalio.log.statistic.StatisticManager;
import com.calsalio.log.utils.Base64Util;
import com.calsalio.log.utils.GsonUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 应用程序崩溃处理，记录崩溃日志后交给默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler INSTANCE = new CrashHandler();
    public static boolean crashOccured = false;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Read when the singleton is built at class load, before init replaces the default, so it
     * holds the earlier handler rather than this one.
     */
    private final Thread.UncaughtExceptionHandler mDfltExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

    private CrashHandler() {

    }

    public void init() {
        Thread.setDefaultUncaughtExceptionHandler(this);
        crashOccured = false;
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        // Statistics are paused first, before any of the slower logging work below.
        StatisticManager.onPause();
        crashOccured = true;
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();

        // Each cause's stack is appended after the top exception's, walking the chain until
        // getCause returns null.
        while (null != cause) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }

        printWriter.close();

        final String stacktrace = result.toString();

        HetLogBean hetLogBean= HetLogWriterImpl.getInstance().getBaseHetLogBean();
        if(ex!=null){
            hetLogBean.setName(ex.toString());
            hetLogBean.setMsg(ex.getMessage());
        }
        hetLogBean.setTag(Logc.getTag());
        hetLogBean.setTp("Crash");
        hetLogBean.setException(Base64Util.encodeData(stacktrace));
        HetLogWriterImpl.getInstance().writeCrashAndWarnLog(GsonUtil.getInstance().toJson(hetLogBean),LogConstant.CRASH_LOG);

        //延迟4秒退出
        try {
            // An interrupt only shortens the four-second pause; forwarding below still happens.
            Thread.sleep(4000);
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }
        // With no earlier handler, handling ends here after the crash log is written.
        if (mDfltExceptionHandler != null) {
            mDfltExceptionHandler.uncaughtException(thread, ex);
        }
    }
}
