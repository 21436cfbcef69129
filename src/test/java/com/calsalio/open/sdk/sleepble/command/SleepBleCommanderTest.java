/*
 * Drives SleepBleCommander against HetDeviceStandIn over Bluetooth and against a local
 * DeviceCloudServer. setUp points the commander's cloud host at the local server through a system
 * property and preloads two history records. The tests then check real-time reads, history sync
 * with upload, version report and clear, a refused upload, and a firmware write. Outcome gathers
 * each command's callbacks, and await blocks until data or an error arrives. tearDown disconnects
 * the MAC and clears the property, so each test connects from scratch.
 */
package com.calsalio.open.sdk.sleepble.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bluetoothoperate.HetDeviceStandIn;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.cloud.DeviceCloudServer;
import com.csleep.library.ble.csleep.common.ICmdStateListener;
import com.csleep.library.ble.csleep.common.ProtocolHead;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SleepBleCommanderTest {
    private static final String MAC = "C8:FD:19:00:00:03";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DeviceCloudServer cloud;
    private HetDeviceStandIn device;

    /** Records what a command reports. */
    static class Outcome extends ICmdStateListener {
        /**
         * Volatile, so values written by the callback thread are seen by the test thread as it
         * polls.
         */
        volatile byte[] data;
        volatile String error;
        volatile ProtocolHead head;
        volatile boolean mainThread;
        /**
         * Counts onComplete calls, so a test can tell that a sync completes exactly once.
         */
        final AtomicInteger completions = new AtomicInteger();
        final List<Integer> progress = new CopyOnWriteArrayList<>();

        /**
         * The thread is noted at completion, so a test can check that results are delivered on the
         * main looper.
         */
        @Override public void onComplete(byte[] bytes) { completions.incrementAndGet(); mainThread = Looper.myLooper() == Looper.getMainLooper(); data = bytes; }
        @Override public void onError(int code, String msg) { error = code + " " + msg; }
        @Override public void onDataProgress(int dp) { progress.add(dp); }
        @Override public void onGetCmdHead(ProtocolHead protocolHead) { head = protocolHead; }

        void await() throws InterruptedException {
            HetDeviceStandIn.await(() -> data != null || error != null);
        }
    }

    @Before
    public void setUp() throws Exception {
        AppDelegate.init(RuntimeEnvironment.getApplication(), "30590", "app-key");
        cloud = new DeviceCloudServer().start();
        // The commander reads this property for its cloud host, so uploads go to the local server.
        System.setProperty("calsalio.clife.host", cloud.url());
        device = HetDeviceStandIn.connect(MAC, true);
        // Two history records, {10, 11} and {12}, give a sync two steps to report.
        device.history.addAll(Arrays.asList(new byte[]{10, 11}, new byte[]{12}));
    }

    @After
    public void tearDown() {
        BluetoothDeviceManager.getInstance().disconnect(MAC);
        cloud.shutdown();
        System.clearProperty("calsalio.clife.host");
    }

    @Test
    public void realTimeDataComesBackOnTheMainThread() throws Exception {
        Outcome outcome = new Outcome();
        SleepBleCommander.readRealTimeData(MAC, outcome);
        outcome.await();
        assertArrayEquals(device.realTimeData, outcome.data);
        assertTrue(outcome.mainThread);
    }

    /** The clear commands (0x35) that the device got. */
    private long clears() {
        return device.frames.stream().filter(frame -> frame[4] == 0 && frame[5] == 0x35).count();
    }

    @Test
    public void syncUploadsReportsTheVersionThenClearsOnce() throws Exception {
        Outcome outcome = new Outcome();
        SleepBleCommander.syncAndUploadData("sleep-7", MAC, true, outcome);
        outcome.await();

        // The two records are joined in order into one array, both in the callback and in the
        // upload.
        assertArrayEquals(new byte[]{10, 11, 12}, outcome.data);
        assertArrayEquals(new byte[]{10, 11, 12}, cloud.deviceData.get("sleep-7"));
        // One progress report per record out of two: 50, then 100.
        assertEquals(List.of(50, 100), outcome.progress);
        // The head packs the version as major<<10 | minor<<5 | patch. For 1.2.3 that is 1024 + 64
        // + 3 = 1091, the number in the reported version string.
        assertEquals((1 << 10) | (2 << 5) | 3, outcome.head.getTerminalVersion());
        // The clear and the version report finish after onComplete, so the test waits for both.
        HetDeviceStandIn.await(() -> device.history.isEmpty() && cloud.bleVersions.containsKey("sleep-7"));
        assertEquals("1.2.3/1091", cloud.bleVersions.get("sleep-7"));
        assertEquals(1, outcome.completions.get());
        assertEquals(1, clears());

        // A new record {13} is added to the device, and the second sync must add it to the cloud
        // data.
        device.history.add(new byte[]{13});
        Outcome sync = new Outcome();
        SleepBleCommander.syncData("sleep-7", MAC, false, sync);
        sync.await();
        HetDeviceStandIn.await(() -> device.history.isEmpty());
        assertArrayEquals(new byte[]{10, 11, 12, 13}, cloud.deviceData.get("sleep-7"));
        assertEquals(1, sync.completions.get());
        // Each successful sync sends one clear, so two syncs make two.
        assertEquals(2, clears());
    }

    @Test
    public void refusedUploadFailsTheSyncAndKeepsTheDeviceData() throws Exception {
        // The upload route answers with an error code, so the sync has to fail after reading the
        // device.
        cloud.route("/v1/device/data/upload", call -> DeviceCloudServer.fail(100021006, "token expired"));
        Outcome outcome = new Outcome();
        SleepBleCommander.syncData("sleep-7", MAC, false, outcome);
        outcome.await();
        assertEquals("-1 sync fail!", outcome.error);
        // Both records stay on the device, because the failed sync sent no clear.
        assertEquals(2, device.history.size());
        assertFalse(cloud.bleVersions.containsKey("sleep-7"));
    }

    @Test
    public void upgradeWritesTheFirmwareToTheCharacteristic() throws Exception {
        // 45 bytes numbered 0 to 44, so the written data can be compared byte for byte.
        byte[] firmware = new byte[45];
        for (int i = 0; i < firmware.length; i++) firmware[i] = (byte) i;
        File file = tmp.newFile("fw.bin");
        Files.write(file.toPath(), firmware);
        Outcome outcome = new Outcome();

        SleepBleCommander.upgradeDevice(HetDeviceStandIn.uuid("fe01").toString(), HetDeviceStandIn.uuid("fe02").toString(),
                file.getPath(), outcome);
        outcome.await();

        assertArrayEquals(firmware, device.upgrade.toByteArray());
        // The write reports three times: 33, 66 and 100, the whole percentages of one, two and
        // three thirds.
        assertEquals(List.of(33, 66, 100), outcome.progress);
    }
}
