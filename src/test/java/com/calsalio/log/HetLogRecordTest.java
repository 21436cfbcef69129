package com.calsalio.log;

import static org.junit.Assert.assertTrue;

import com.calsalio.log.save.LogConstant;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HetLogRecordTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Waits for the saver's pool to write the file of a log type under root, and returns its text. */
    public static String awaitLog(File root, String logType, String expected) throws Exception {
        File file = new File(root, logType + LogConstant.LOG_FILE_SUFFIX);
        for (int i = 0; i < 100; i++) {
            if (file.exists()) {
                String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
                if (text.contains(expected)) return text;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(expected + " not written to " + file);
    }

    @After
    public void tearDown() {
        HetLogRecord.isInitSuccess = false;
    }

    @Test
    public void initThenLogWritesTheLineToItsFile() throws Exception {
        HetLogRecord.getInstance().setLogDir(RuntimeEnvironment.getApplication(), tmp.getRoot().getPath())
                .init(RuntimeEnvironment.getApplication());

        Logc.e("LogTest", "door opened");

        String text = awaitLog(tmp.getRoot(), LogConstant.ERROR_LOG, "door opened");
        assertTrue(text, text.contains("\"tag\":\"LogTest\"") && text.contains("\"platform\":\"Android\""));
    }
}
