/*
 * Checks that LogMonitor, started on the main thread, records a block when the main looper stays
 * busy past its limit. It writes a block-log record whose Base64 exception field holds the stack
 * of the blocked thread.
 */
package com.calsalio.log.block;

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
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LogMonitorTest {

    @Rule
    public LogSdk log = new LogSdk();

    @Test
    public void blockedMainThreadIsRecordedWithItsStack() throws Exception {
        LogMonitor.getInstance().startMonitor();
        // the main thread (this test) stays busy past the 2 s limit
        ShadowSystemClock.advanceBy(Duration.ofMillis(LogMonitor.DEFAULT_DURATION + 100));

        // The record is one JSON line, and trim drops the trailing newline before parsing.
        String line = log.await(LogConstant.BLOCK_LOG, "Block").trim();
        JsonObject record = JsonParser.parseString(line).getAsJsonObject();
        // The exception field is Base64 with no line wrapping, so it is decoded with NO_WRAP and
        // read as UTF-8. The stack must name this test method, which shows it was taken from the
        // main thread while the test held it.
        String stack = new String(Base64.decode(record.get("exception").getAsString(), Base64.NO_WRAP), "UTF-8");
        assertTrue(stack, stack.contains("blockedMainThreadIsRecordedWithItsStack"));
    }
}
