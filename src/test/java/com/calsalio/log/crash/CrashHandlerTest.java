/*
 * Checks that an exception escaping a worker thread reaches the crash handler that LogSdk's init
 * installs. The handler sets crashOccured and writes a Crash record whose name starts with the
 * exception class and whose Base64 exception field holds the full trace, causes included.
 */
package com.calsalio.log.crash;

import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.calsalio.log.LogSdk;
import com.calsalio.log.save.LogConstant;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Rule
    public LogSdk log = new LogSdk();

    @Test
    public void uncaughtExceptionIsWrittenAsCrashRecord() throws Exception {
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("sensor gone", new RuntimeException("root cause"));
        });
        worker.start();
        // join returns only after the thread has died and its uncaught exception has gone to the
        // default handler, but the file write may still be pending, hence the await.
        worker.join();

        String line = log.await(LogConstant.CRASH_LOG, "sensor gone").trim();
        JsonObject record = JsonParser.parseString(line).getAsJsonObject();
        assertTrue(CrashHandler.crashOccured);
        assertTrue(line, record.get("tp").getAsString().equals("Crash")
                && record.get("name").getAsString().startsWith("java.lang.IllegalStateException"));
        String trace = new String(Base64.decode(record.get("exception").getAsString(), Base64.NO_WRAP), "UTF-8");
        // The cause's message must appear in the decoded trace, so the handler records the whole
        // chain and not just the top exception.
        assertTrue(trace, trace.contains("root cause"));
    }
}
