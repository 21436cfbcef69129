/*
 * Checks that Logc calls, once the LogSdk rule has initialized logging in a temporary folder, end
 * up as JSON lines in per-level files that a background pool writes.
 */
package com.calsalio.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsalio.log.save.LogConstant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HetLogRecordTest {

    @Rule
    public LogSdk log = new LogSdk();

    @Test
    public void initThenLogWritesTheLineToItsFile() throws Exception {
        Logc.e("LogTest", "door opened");

        String text = log.await(LogConstant.ERROR_LOG, "door opened");
        // Each record carries the tag and the platform as JSON fields next to the message.
        assertTrue(text, text.contains("\"tag\":\"LogTest\"") && text.contains("\"platform\":\"Android\""));
    }

    @Test
    public void linesLoggedTogetherAllReachTheFile() throws Exception {
        for (int i = 0; i < 40; i++) {
            Logc.i("LogTest", "line " + i + ";");
        }
        String text = "";
        // Waiting for each line in turn leaves text holding the file as it was read once the last
        // line appeared.
        for (int i = 0; i < 40; i++) {
            text = log.await(LogConstant.INFO_LOG, "line " + i + ";");
        }
        // Forty separate calls must give exactly forty lines, with none lost and none merged or
        // split by concurrent writes.
        assertEquals(text, 40, text.split("\n").length);
    }
}
