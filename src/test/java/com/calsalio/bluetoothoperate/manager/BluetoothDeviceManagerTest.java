/*
 * Tests BluetoothDeviceManager's connection life cycle with HetDeviceStandIn devices: monitoring,
 * dropped links, reconnect timeouts, two devices at once, commands to unknown or unreachable
 * devices and a repeated monitor. Most monitors go through the local helper, which wraps a
 * HetOpenPlatformBluetoothDevice in a BluetoothDeviceState with an Events callback; the tests then
 * read the recorded events in order.
 */
package com.calsalio.bluetoothoperate.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.callback.IDeviceConnectCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.HetDeviceStandIn;
import com.calsalio.bluetoothoperate.device.HetOpenPlatformBluetoothDevice;
import com.calsalio.bluetoothoperate.manager.model.BluetoothDeviceState;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BluetoothDeviceManagerTest {
    private static final String MAC = "C8:FD:19:00:00:01";
    private static final String OTHER = "C8:FD:19:00:00:02";
    private final BluetoothDeviceManager manager = BluetoothDeviceManager.getInstance();

    /** Records connection events as text. */
    public static class Events extends CopyOnWriteArrayList<String> implements IDeviceConnectCallback {
        @Override public void onConnectSuccess(BluetoothGatt gatt, int status) { add("connected " + gatt.getDevice().getAddress()); }
        @Override public void onConnectFailure(BleException exception) { add("failed " + exception.getCode()); }
        @Override public void onDisconnect(String mac) { add("disconnected " + mac); }
        @Override public void onDenied(String mac) { add("denied " + mac); }
        @Override public void onReconnect(String mac) { add("reconnect " + mac); }
        @Override public void onReady() { add("ready"); }
    }

    @Before
    public void setUp() {
        // init runs before every test so the singleton has the application context.
        manager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Both addresses are dropped so that no connection or monitor carries over into the next
        // test.
        manager.disconnect(MAC);
        manager.disconnect(OTHER);
    }

    private Events monitor(int maxReconnects) {
        Events events = new Events();
        // maxReconnects sets how many retries follow a failed connection attempt.
        manager.monitor(new BluetoothDeviceState(new HetOpenPlatformBluetoothDevice(MAC).setMaxReconnectTimes(maxReconnects))
                .setConnectCallback(events));
        return events;
    }

    @Test
    public void monitorConnectsThenReportsTheDisconnect() throws Exception {
        HetDeviceStandIn device = HetDeviceStandIn.install(MAC, false);
        Events events = monitor(0);
        HetDeviceStandIn.await(() -> events.contains("ready"));
        // The connection is reported before ready.
        assertEquals("connected " + MAC, events.get(0));
        assertTrue(manager.isConnected(MAC));

        device.goAway();
        // With no reconnects allowed, an unrequested drop is reported as a disconnect and the
        // device no longer counts as connected.
        HetDeviceStandIn.await(() -> events.contains("disconnected " + MAC));
        assertFalse(manager.isConnected(MAC));
    }

    @Test
    public void unreachableDeviceFailsWithTimeoutAfterItsReconnects() throws Exception {
        HetDeviceStandIn device = HetDeviceStandIn.install(MAC, false);
        device.unreachable = true;
        Events events = monitor(1);
        // At 21 s of looper time the first attempt and its one retry have not both timed out; by
        // 42 s they have. At that point only a TIMEOUT failure is reported, with no reconnect
        // event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(List.of("failed TIMEOUT"), events);

        device.unreachable = false;
        // The failed address can be monitored again, and it connects once it is reachable.
        Events again = monitor(0);
        HetDeviceStandIn.await(() -> again.contains("ready"));
    }

    @Test
    public void eachDeviceHearsOfItsOwnConnectionAndDisConnectAllDropsThemAll() throws Exception {
        HetDeviceStandIn.install(MAC, false);
        // OTHER never connects, so its callback stays empty while MAC becomes ready.
        HetDeviceStandIn.install(OTHER, false).unreachable = true;
        Events events = monitor(0);
        Events other = new Events();
        manager.monitor(new BluetoothDeviceState(new HetOpenPlatformBluetoothDevice(OTHER)).setConnectCallback(other));
        HetDeviceStandIn.await(() -> events.contains("ready"));
        assertEquals("connected " + MAC, events.get(0));
        assertTrue(other.isEmpty());

        // The events are checked straight after disConnectAll returns, so its reports arrive
        // before it returns. They include a disconnect for OTHER, which never connected, and both
        // devices leave the manager.
        BluetoothDeviceManager.disConnectAll();
        assertEquals("disconnected " + MAC, events.get(events.size() - 1));
        assertEquals(List.of("disconnected " + OTHER), other);
        assertNull(manager.getDevice(MAC));
        assertNull(manager.getDevice(OTHER));
    }

    @Test
    public void commandsFailForAnUnknownMacAndWhenTheirReconnectFails() throws Exception {
        List<String> failures = new CopyOnWriteArrayList<>();
        IBleCallback<HetOpenPlatformCmdInfo> callback = new IBleCallback<HetOpenPlatformCmdInfo>() {
            @Override public void onSuccess(HetOpenPlatformCmdInfo data, int action) { failures.add("success"); }
            @Override public void onFailure(BleException exception) { failures.add(exception.getCode().toString()); }
        };
        // An address the manager does not hold fails the command.
        manager.getRealData("C8:FD:19:00:00:09", callback);
        HetDeviceStandIn.await(() -> failures.size() == 1);

        HetDeviceStandIn device = HetDeviceStandIn.install(MAC, false);
        Events events = monitor(0);
        HetDeviceStandIn.await(() -> events.contains("ready"));
        // Disconnecting and making the device unreachable makes the next command reconnect, and
        // that reconnect then times out.
        manager.disconnect(MAC);
        device.unreachable = true;
        manager.getRealData(MAC, callback);
        // Each round advances 21 s of looper time, so the connect timeout fires within the wait.
        HetDeviceStandIn.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
            return failures.size() == 2;
        });
        // Both failures carry the same error code.
        assertEquals(failures.get(0), failures.get(1));
        assertEquals("failed TIMEOUT", events.get(events.size() - 1));
    }

    @Test
    public void secondMonitorOfAConnectedDeviceIsIgnored() throws Exception {
        HetDeviceStandIn.install(MAC, false);
        Events events = monitor(0);
        HetDeviceStandIn.await(() -> events.contains("ready"));
        // Monitoring an already connected address again yields no callback at all on the new
        // Events.
        Events second = monitor(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isEmpty());
    }
}
