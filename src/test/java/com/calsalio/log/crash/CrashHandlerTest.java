package com.calsalio.log.crash;

import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.calsalio.log.HetLogRecord;
import com.calsalio.log.HetLogRecordTest;
import com.calsalio.log.save.LogConstant;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        HetLogRecord.isInitSuccess = false;
    }

    @Test
    public void uncaughtExceptionIsWrittenAsCrashRecord() throws Exception {
        HetLogRecord.getInstance().setLogDir(RuntimeEnvironment.getApplication(), tmp.getRoot().getPath())
                .init(RuntimeEnvironment.getApplication());

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("sensor gone", new RuntimeException("root cause"));
        });
        worker.start();
        worker.join();

        String line = HetLogRecordTest.awaitLog(tmp.getRoot(), LogConstant.CRASH_LOG, "sensor gone").trim();
        JsonObject record = JsonParser.parseString(line).getAsJsonObject();
        assertTrue(CrashHandler.crashOccured);
        assertTrue(line, record.get("tp").getAsString().equals("Crash")
                && record.get("name").getAsString().startsWith("java.lang.IllegalStateException"));
        String trace = new String(Base64.decode(record.get("exception").getAsString(), Base64.NO_WRAP), "UTF-8");
        assertTrue(trace, trace.contains("root cause"));
    }
}
