/*
 * Checks the upload path from end to end. An error line is logged and written to its file,
 * HetLogRecord starts LogUploadService, and the service is run by hand on Robolectric. The saved
 * file must then arrive at the DeviceCloudServer and afterwards be deleted from the log folder.
 */
package com.calsalio.log.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.cloud.DeviceCloudServer;
import com.calsalio.log.HetLogRecord;
import com.calsalio.log.LogSdk;
import com.calsalio.log.Logc;
import com.calsalio.log.save.LogConstant;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LogUploadServiceTest {
    @Rule
    public LogSdk log = new LogSdk();
    private DeviceCloudServer cloud;

    @After
    public void tearDown() {
        // Stops the server the test started, while the LogSdk rule resets the log folder and the
        // process-wide logging state.
        cloud.shutdown();
    }

    @Test
    public void savedLogFilesReachTheCloud() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        cloud = new DeviceCloudServer().start();
        // Uploads go to the global host, so the host is pointed at the local server before the
        // service starts.
        AppGlobalHost.setHost(cloud.url());
        Logc.e("UploadTest", "pump stopped");
        // Waiting here makes sure the line is already in error.log before the service looks for
        // files to send.
        log.await(LogConstant.ERROR_LOG, "pump stopped");

        HetLogRecord.getInstance().startUploadService();
        // Robolectric does not run a started service; it only records the intent. The test reads
        // that intent back and checks that it resolves to LogUploadService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LogUploadService.class.getName(),
                app.getPackageManager().resolveService(started, 0).serviceInfo.name);
        // create and startCommand replay the service lifecycle, and the upload then finishes
        // outside this call, hence the polling below.
        Robolectric.buildService(LogUploadService.class, started).create().startCommand(0, 1);

        // Polls up to 500 times at 20 ms, about 10 s, for the upload keyed by the file name.
        for (int i = 0; i < 500 && !cloud.logFiles.containsKey("error.log"); i++) Thread.sleep(20);
        assertTrue(new String(cloud.logFiles.get("error.log"), "UTF-8").contains("pump stopped"));
        // Deletion follows the upload, so it is polled for separately.
        for (int i = 0; i < 500 && new File(log.getRoot(), "error.log").exists(); i++) Thread.sleep(20);
        assertFalse("uploaded files are removed", new File(log.getRoot(), "error.log").exists());
    }
}
