package com.calsalio.log;

import com.calsalio.log.save.LogConstant;

import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * Sets the log SDK up on a temporary folder for one test, and afterwards undoes what init does to
 * the whole process (the crash handler, the init flag). While it runs there is no other default
 * crash handler (the app's Bugly would end the test JVM), so CrashHandler chains to none.
 */
public class LogSdk extends TemporaryFolder {
    private Thread.UncaughtExceptionHandler previous;

    @Override
    protected void before() throws Throwable {
        super.before();
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
        HetLogRecord.getInstance().setLogDir(RuntimeEnvironment.getApplication(), getRoot().getPath())
                .init(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        HetLogRecord.isInitSuccess = false;
        super.after();
    }

    /** Waits for the saver's pool to write expected into the file of a log type, and returns its text. */
    public String await(String logType, String expected) throws Exception {
        File file = new File(getRoot(), logType + LogConstant.LOG_FILE_SUFFIX);
        for (int i = 0; i < 200; i++) {
            if (file.exists()) {
                String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
                if (text.contains(expected)) return text;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(expected + " not written to " + file);
    }
}
