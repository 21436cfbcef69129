/*
 * Runs the SDK's HET open-platform device through BluetoothDeviceManager against HetDeviceStandIn,
 * one device per test. It covers the encrypted and plain handshakes and the time, real-time,
 * battery, model and history commands, plus a command sent mid-connect, a reply timeout and pushed
 * device data. Each command's outcome lands in a Reply, and replyData waits for that outcome and
 * unwraps its raw data.
 */
package com.calsalio.bluetoothoperate.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.HetDeviceStandIn;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManagerTest;
import com.calsalio.bluetoothoperate.manager.model.BluetoothDeviceState;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.proxy.IHetHistoryListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HetOpenPlatformBluetoothDeviceTest {
    private static final String MAC = "C8:FD:19:00:00:02";
    private final BluetoothDeviceManager manager = BluetoothDeviceManager.getInstance();
    private HetDeviceStandIn device;

    /** Keeps the reply (or failure) of one command. */
    static class Reply implements IBleCallback<HetOpenPlatformCmdInfo> {
        /**
         * Holds the reply data or the exception, whichever arrives; null means the command is
         * still pending.
         */
        final AtomicReference<Object> result = new AtomicReference<>();
        @Override public void onSuccess(HetOpenPlatformCmdInfo data, int action) { result.set(data); }
        @Override public void onFailure(BleException exception) { result.set(exception); }

        Object await() throws InterruptedException {
            HetDeviceStandIn.await(() -> result.get() != null);
            return result.get();
        }
    }

    private void connect(boolean encrypt) throws Exception {
        device = HetDeviceStandIn.connect(MAC, encrypt);
    }

    /**
     * The manager is a singleton shared by all tests, so each test's connection is dropped here.
     */
    @After
    public void tearDown() {
        manager.disconnect(MAC);
    }

    private byte[] replyData(Reply reply) throws InterruptedException {
        Object result = reply.await();
        // When a command failed instead of replying, the assertion message shows the exception.
        assertTrue(String.valueOf(result), result instanceof CmdInfo);
        return ((CmdInfo) result).getRawData();
    }

    @Test
    public void encryptedHandshakeThenCommands() throws Exception {
        connect(true);
        // Frame 0 is the app's auth answer, and byte 5 is the low byte of command 0x0001.
        byte[] auth = device.frames.get(0);
        assertEquals(0x01, auth[5]);
        assertNotNull("device got the session key from the auth code", device.sessionKey);

        Reply time = new Reply();
        manager.getDeviceTime(MAC, time);
        assertArrayEquals(device.time, replyData(time));

        Reply setTime = new Reply();
        // Command 35 is 0x23, set time, and parameter 1 selects local time.
        manager.write(new HetOpenPlatformCmdInfo(setTime).setMac(MAC).setCmd(35).setSendParameter(new byte[]{1}));
        replyData(setTime);
        assertEquals("local time, year after 2000 first", 1, device.time[0]);
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 2000, device.time[1]);

        // The default zone is switched so that parameter 0 can be checked against an eight-hour
        // offset, and it is restored in finally so later tests keep their zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            Reply setGmt = new Reply();
            manager.write(new HetOpenPlatformCmdInfo(setGmt).setMac(MAC).setCmd(35).setSendParameter(new byte[]{0}));
            replyData(setGmt);
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("GMT time with the zone's hours last", 0, device.time[0]);
        // With the default zone at UTC+8, byte 8 carries 8 and byte 4 the current GMT hour.
        assertEquals(8, device.time[8]);
        assertEquals(java.util.Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(java.util.Calendar.HOUR_OF_DAY), device.time[4]);

        Reply realTime = new Reply();
        manager.getRealData(MAC, realTime);
        assertArrayEquals(device.realTimeData, replyData(realTime));
    }

    @Test
    public void plainHandshakeThenReadsAndHistory() throws Exception {
        connect(false);
        assertEquals(null, device.sessionKey);

        // The battery level comes from reading characteristic 2a19, whose value the device set to
        // 0x55.
        Reply battery = new Reply();
        manager.getBatteryLevel(MAC, battery);
        assertArrayEquals(new byte[]{0x55}, replyData(battery));
        Reply model = new Reply();
        // Command 1013 reads the model characteristic 2a24.
        manager.read(new HetOpenPlatformCmdInfo(model).setMac(MAC).setCmd(1013));
        assertEquals("SLEEP-1", new String(replyData(model)));

        // The two records take serials 1 and 2, and the device puts the serial bytes in front of
        // each. The listener's data joined gives 1 to 5, so those serial bytes are stripped before
        // onData.
        device.history.addAll(Arrays.asList(new byte[]{1, 2, 3}, new byte[]{4, 5}));
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        AtomicReference<Integer> done = new AtomicReference<>();
        manager.getHistoryData(MAC, new Reply(), new IHetHistoryListener() {
            @Override public void onData(int serial, byte[] data, int count) { records.write(data, 0, data.length); }
            @Override public void onComplete(int count) { done.set(count); }
            @Override public void onFailure(String reason) { done.set(-1); }
        });
        // onFailure stores -1, so a failed sync also ends the wait and then fails the count check.
        HetDeviceStandIn.await(() -> done.get() != null);
        assertEquals(Integer.valueOf(2), done.get());
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, records.toByteArray());
        // The SDK acknowledges each record with 0x33, in serial order.
        assertEquals(List.of(1, 2), device.confirmed);

        Reply clear = new Reply();
        // Command 53 is 0x35, which clears the history.
        manager.write(new HetOpenPlatformCmdInfo(clear).setMac(MAC).setCmd(53));
        replyData(clear);
        assertTrue(device.history.isEmpty());
    }

    @Test
    public void commandSentWhileConnectingIsDeliveredOnceConnected() throws Exception {
        // There is no await here, so the main looper has not yet delivered the connection and the
        // device is still mid-connect.
        BluetoothDeviceManager.getInstance().init(RuntimeEnvironment.getApplication());
        device = HetDeviceStandIn.install(MAC, false);
        manager.monitor(new BluetoothDeviceState(new HetOpenPlatformBluetoothDevice(MAC))
                .setConnectCallback(new BluetoothDeviceManagerTest.Events()));
        Reply realTime = new Reply();
        // sent as the manager's worker thread sends it, here before the paused main looper has let
        // the connection go any further, so the command is queued before the first discovery
        manager.getDevice(MAC).send(new HetOpenPlatformCmdInfo(realTime).setMac(MAC).setCmd(55));
        // replyData idles the looper, which lets the connection and discovery finish and the
        // queued command go out.
        assertArrayEquals(device.realTimeData, replyData(realTime));
    }

    @Test
    public void silentDeviceTimesOut() throws Exception {
        connect(true);
        device.silent = true;
        Reply realTime = new Reply();
        manager.getRealData(MAC, realTime);
        // Two frames means the auth answer plus the 0x37 request have reached the device.
        HetDeviceStandIn.await(() -> device.frames.size() == 2);
        // No result at 4.9 s of looper time and a result by 5.1 s place the command timeout
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(null, realTime.result.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(realTime.result.get() instanceof TimeoutException);
        // The exception's tag carries the command that timed out, 55 being 0x37.
        assertEquals(55, ((CmdInfo) ((BleException) realTime.result.get()).getTag()).getCmd());
    }

    @Test
    public void deviceRunDataIsAckedAndPushedToSubscribers() throws Exception {
        connect(true);
        Reply pushed = new Reply();
        // Subscribes to 0xA041, which the device pushes without any request from the app.
        CmdInfo subscription = new CmdInfo(pushed).setMac(MAC).setCmd(0xA041);
        manager.subscribe(subscription);
        device.send(new byte[]{(byte) 0xA0, 0x41}, new byte[]{7, 7});
        assertArrayEquals(new byte[]{7, 7}, replyData(pushed));
        // The SDK acknowledges the push with command 0x41, which the device records as its second
        // frame after auth.
        HetDeviceStandIn.await(() -> device.frames.size() == 2);
        assertEquals(0x41, ConvertUtil.bytesToIntHigh(Arrays.copyOfRange(device.frames.get(1), 4, 6)));
    }
}
