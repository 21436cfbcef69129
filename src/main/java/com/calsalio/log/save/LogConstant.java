package com.calsalio.log.save;

/**
 * Log types; each names its own file under the log root.
 */
public class LogConstant {
    public static final String CRASH_LOG = "crash";
    public static final String BLOCK_LOG = "block";
    public static final String DEBUG_LOG = "debug";
    public static final String INFO_LOG = "info";
    public static final String ERROR_LOG = "error";
    public static final String EXCEPTION_LOG = "exception";
    /** Suffix of every saved log file. */
    public static final String LOG_FILE_SUFFIX = ".log";
}
