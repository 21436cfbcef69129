/*
 * Integration tests for the device-control classes against the cloud fixture. Each test seeds
 * cloud device d1 and starts the broker, then binds one controller variant to a DeviceBean copy of
 * d1. The Recorder receives the controller's callbacks, the CloudFixture.await loops poll it, and
 * the test checks where the command landed. The LAN tests give each run a free UDP port through a
 * system property. They take the UdpControlManager and UdpSocketManager singletons and release
 * them again at the end.
 */
package com.calsalio.open.lib.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.cloud.DeviceControlCloud;
import com.calsalio.lan.LanDeviceStandIn;
import com.calsalio.open.lib.CloudFixture;
import com.calsalio.open.lib.callback.ICtrlCallback;
import com.calsalio.open.lib.control.callback.CommandCallback;
import com.calsalio.open.lib.control.callback.DeviceControlCallback;
import com.calsalio.open.lib.control.manager.UdpControlManager;
import com.calsalio.open.lib.control.manager.callback.DeviceEventListener;
import com.calsalio.open.lib.wifi.control.udp.UdpReceiveListener;
import com.calsalio.open.lib.wifi.control.udp.UdpSocketManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeviceControllersTest {
    @Rule
    public CloudFixture fixture = new CloudFixture();
    /**
     * The cloud-side record of d1: the tests seed and read its config, run and error objects to
     * see what the controllers fetched or sent.
     */
    private DeviceControlCloud.Device d1;
    /**
     * The app-side view of d1 that gets bound to each controller.
     */
    private DeviceBean device;
    private final Recorder recorder = new Recorder();

    /** Keeps what a controller hands its listener, and the outcome of sends ("sent", "failed:msg"). */
    static class Recorder extends DeviceControlCallback implements ICtrlCallback, CommandCallback {
        /**
         * Entries are strings such as "config:{...}" or "failed:msg". A thread-safe list lets the
         * await loops read it while callbacks append from other threads.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        boolean has(String event) {
            return events.contains(event);
        }

        @Override protected void onOffline() { events.add("offline"); }
        @Override protected void onServerOnline() { events.add("online"); }
        @Override protected void onConfig(String data) { events.add("config:" + data); }
        @Override protected void onRunData(String data) { events.add("run:" + data); }
        @Override protected void onEvent(String data) { events.add("event:" + data); }
        @Override protected void onMessage(String msg) { events.add("msg:" + msg); }
        /**
         * Both spellings add the same "sent" entry, so a send counts as done whichever callback
         * interface reports it.
         */
        @Override public void onSucess() { events.add("sent"); }
        @Override public void onSuccess() { events.add("sent"); }
        @Override public void onFailed(Throwable e) { events.add("failed:" + e.getMessage()); }
        @Override public void onProtocolError(Throwable e) { events.add("protocol:" + e.getMessage()); }
    }

    @Before
    public void setUp() throws Exception {
        d1 = fixture.cloud.devices.get("d1");
        d1.config.addProperty("power", 1);
        d1.run.addProperty("runTime", 5);
        d1.error.addProperty("fault", 3);
        // d1 goes through JSON into a DeviceBean, so the controller gets the same identity fields
        // that the cloud holds.
        device = GsonUtil.getInstance().toObject(GsonUtil.getInstance().toJson(d1), DeviceBean.class);
        // The broker starts after the seeding, so the first poll already sees the three seeded
        // values.
        fixture.startBroker();
    }

    private void pushUntil(int code, String json, String event) {
        // A one-element array acts as a counter the lambda can change, since captured locals must
        // be effectively final.
        int[] tries = {0};
        CloudFixture.await(() -> {
            // The push runs on the first poll and again on every tenth (tries 0, 10, 20, …) until
            // the event shows up, so one push that is not received does not stall the test.
            if (tries[0]++ % 10 == 0) {
                try {
                    fixture.push("d1", code, json);
                } catch (Exception e) {
                    // The predicate cannot throw the checked exception, so it is wrapped and still
                    // fails the test.
                    throw new AssertionError(e);
                }
            }
            return recorder.has(event);
        });
    }

    @Test
    public void delegatePollsTakesMqttAndSendsByCloudThenLan() throws Exception {
        // The property is set before the delegate is created, so its LAN traffic uses a port that
        // no other test holds.
        System.setProperty("calsalio.udp.port", String.valueOf(CloudFixture.freePort()));
        DeviceControlDelegate delegate = new DeviceControlDelegate();
        delegate.setListener(recorder);
        delegate.bindDevice(device, null);
        delegate.resume();
        CloudFixture.await(() -> recorder.has("config:{\"power\":1}") && recorder.has("run:{\"runTime\":5}") && recorder.has("event:{\"fault\":3}"));
        // Code 101 carries run data: the pushed runTime 6 must reach the listener as a run entry.
        pushUntil(101, "{\"runTime\":6}", "run:{\"runTime\":6}");

        delegate.sendJson("{\"power\":0}", recorder);
        CloudFixture.await(() -> recorder.has("sent"));
        // No LAN device exists yet, so the send goes through the cloud and replaces d1's stored
        // config.
        assertEquals("{\"power\":0}", d1.config.toString());

        LanDeviceStandIn lanDevice = new LanDeviceStandIn(d1.macAddress, d1.userKey);
        // The send that follows can go over the LAN only after UdpControlManager reports the
        // device online.
        CloudFixture.await(() -> UdpControlManager.getInstance().isDeviceOnline(d1.macAddress));
        // Clearing drops the earlier "sent", so the next await is met only by the second send.
        recorder.events.clear();
        delegate.sendMap(Collections.singletonMap("temp", 30), recorder);
        CloudFixture.await(() -> recorder.has("sent") && recorder.events.stream().anyMatch(e -> e.startsWith("run:{\"temp\":30,\"runTime\"")));
        // The map reached the LAN device while the cloud config still holds power 0, which shows
        // this send went over the LAN.
        assertEquals("{\"temp\":30}", lanDevice.config.toString());
        assertTrue(d1.config.toString().contains("\"power\":0"));
        delegate.pause();
        // The private switchThread is read before destroy, so the test can then check that destroy
        // ends it within five seconds.
        Thread switcher = ReflectionHelpers.getField(delegate, "switchThread");
        delegate.destroy();
        switcher.join(5000);
        assertFalse(switcher.isAlive());
        lanDevice.stop();
    }

    @Test
    public void unregisteringOneDeviceKeepsTheOthersWatchedOnTheLan() throws Exception {
        System.setProperty("calsalio.udp.port", String.valueOf(CloudFixture.freePort()));
        String kept = "AA:BB:CC:00:00:02";
        List<String> changes = new CopyOnWriteArrayList<>();
        // One listener serves both managers and reports the kept MAC, so presence changes from
        // each manager are recorded under their own prefix.
        class Presence implements DeviceEventListener, UdpReceiveListener {
            @Override public void onConfigReceive(byte[] data, String json) { }
            @Override public void onRunReceive(byte[] data, String json) { }
            @Override public void onErrorReceive(byte[] data, String json) { }
            @Override public void onStatusChanged(boolean online, String mac) { changes.add("control " + online + " " + mac); }
            @Override public void onOnlineChanged(boolean online, String mac) { changes.add("lan " + online + " " + mac); }
            @Override public String getMacAddress() { return kept; }
        }
        Presence presence = new Presence();
        UdpControlManager control = UdpControlManager.getInstance();
        control.init2();
        control.addListener(presence);
        UdpSocketManager lan = UdpSocketManager.getInstance();
        lan.start();
        lan.addListener(presence);
        control.registerDevice(kept);
        control.registerDevice(d1.macAddress);
        // Registering and then unregistering d1 must not drop the device that was registered
        // before it.
        control.unregisterDevice(d1.macAddress);
        lan.addDevice(kept);
        lan.addDevice(d1.macAddress);
        lan.removeDevice(d1.macAddress);
        LanDeviceStandIn device = new LanDeviceStandIn(kept, d1.userKey);
        // The kept device must still be reported online by both the control manager and the socket
        // manager.
        CloudFixture.await(() -> changes.contains("control true " + kept) && changes.contains("lan true " + kept));
        device.stop();
        // The listeners are removed and the singletons stopped, so the next test starts without
        // them.
        control.removeListener(presence);
        control.release();
        lan.removeListener(presence);
        lan.stop();
    }

    @Test
    public void controllerPollsAndSends() {
        DeviceController controller = new DeviceController();
        controller.setListener(recorder);
        // A short check interval makes the polling deliver the seeded values quickly.
        controller.setCheckInterval(200);
        controller.init(device, null);
        controller.onResume();
        CloudFixture.await(() -> recorder.has("config:{\"power\":1}") && recorder.has("run:{\"runTime\":5}") && recorder.has("event:{\"fault\":3}"));
        controller.sendMap(Collections.singletonMap("power", 0), recorder);
        CloudFixture.await(() -> recorder.has("sent"));
        assertEquals("{\"power\":0}", d1.config.toString());
        controller.onPause();
        controller.onDestroy();
    }

    @Test
    public void delegate2SendsOfflineAndTakesMqtt() {
        DeviceControlDelegate2 delegate = new DeviceControlDelegate2();
        delegate.setDeviceCallback(recorder);
        delegate.onCreate(device);
        delegate.onResume();
        CloudFixture.await(() -> recorder.has("config:{\"power\":1}") && recorder.has("run:{\"runTime\":5}"));
        // Code 100 carries config data: the pushed power 2 must arrive as a config entry.
        pushUntil(100, "{\"power\":2}", "config:{\"power\":2}");
        delegate.sendJson("{\"power\":0}", recorder);
        CloudFixture.await(() -> recorder.has("sent"));
        // Delegate2 sends through the cloud's offline-command path: the command lands as a
        // one-element array and the config is left alone.
        assertEquals("[{\"power\":0}]", d1.offlineCommands.toString());
        delegate.onPause();
        delegate.onDestroy();
    }

    @Test
    public void delegate3ControlsAndTakesMqtt() {
        DeviceControlDelegate3 delegate = new DeviceControlDelegate3();
        delegate.setListener(recorder);
        delegate.create(device);
        delegate.resume();
        CloudFixture.await(() -> recorder.has("config:{\"power\":1}") && recorder.has("run:{\"runTime\":5}"));
        // A run push (code 101) must reach the listener of the third delegate too.
        pushUntil(101, "{\"runTime\":7}", "run:{\"runTime\":7}");
        delegate.controlByMap(Collections.singletonMap("power", 0), recorder);
        CloudFixture.await(() -> recorder.has("sent"));
        assertEquals("{\"power\":0}", d1.config.toString());
        // After onlineStatus is set to 2, the cloud treats d1 as offline, and the next control
        // call fails with "device offline".
        d1.onlineStatus = 2;
        delegate.controlByJson("{\"power\":1}", recorder);
        CloudFixture.await(() -> recorder.has("failed:device offline"));
        delegate.pause();
        delegate.destroy();
    }
}
