package com.calsalio.log.block;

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
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LogMonitorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        HetLogRecord.isInitSuccess = false;
    }

    @Test
    public void blockedMainThreadIsRecordedWithItsStack() throws Exception {
        HetLogRecord.getInstance().setLogDir(RuntimeEnvironment.getApplication(), tmp.getRoot().getPath())
                .init(RuntimeEnvironment.getApplication());

        LogMonitor.getInstance().startMonitor();
        // the main thread (this test) stays busy past the 2 s limit
        ShadowSystemClock.advanceBy(Duration.ofMillis(LogMonitor.DEFAULT_DURATION + 100));

        String line = HetLogRecordTest.awaitLog(tmp.getRoot(), LogConstant.BLOCK_LOG, "Block").trim();
        JsonObject record = JsonParser.parseString(line).getAsJsonObject();
        String stack = new String(Base64.decode(record.get("exception").getAsString(), Base64.NO_WRAP), "UTF-8");
        assertTrue(stack, stack.contains("blockedMainThreadIsRecordedWithItsStack"));
    }
}
