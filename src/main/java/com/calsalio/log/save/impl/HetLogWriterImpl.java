package com.calsalio.log.save.impl;

import com.calsalio.log.HetLogRecord;
import com.calsalio.log.save.BaseSaver;
import com.calsalio.log.save.LogConstant;

import java.io.File;

/**
 * The saver in use: one file per log type under HetLogRecord's log root.
 */
public class HetLogWriterImpl extends BaseSaver {

    private static volatile HetLogWriterImpl instance;

    public static HetLogWriterImpl getInstance() {
        if (instance == null) {
            synchronized (HetLogWriterImpl.class) {
                if (instance == null) {
                    instance = new HetLogWriterImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Saves one crash or block record as a line of its own.
     */
    public void writeCrashAndWarnLog(String json, String logType) {
        writeLog(json + "\n", logType);
    }

    @Override
    public String createLogFilePath(String logType) {
        File dir = new File(HetLogRecord.getInstance().getLogROOTPath());
        dir.mkdirs();
        return new File(dir, logType + LogConstant.LOG_FILE_SUFFIX).getAbsolutePath();
    }
}
