/*
 * Tests a Bluetooth control session run by BleControlDelegate against a simulated HET device. On
 * create, the session loads product 9's protocol from the cloud, connects, and reports the device
 * online and ready along with decoded config JSON. Commands are then encoded by the protocol and
 * replies decoded into JSON for the view, until the device goes away and the view hears that it is
 * offline.
 */
package com.calsalio.open.lib.control;

import static org.junit.Assert.assertTrue;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.bluetoothoperate.HetDeviceStandIn;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.open.lib.CloudFixture;
import com.calsalio.open.lib.callback.OnUpdateBleDataInView;
import com.calsalio.open.lib.model.BleConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BleControlDelegateTest {
    @Rule
    public CloudFixture fixture = new CloudFixture();
    private static final String MAC = "C0:11:22:33:44:55";

    /** Keeps what the session hands the view. */
    static class View extends OnUpdateBleDataInView {
        /**
         * Written from SDK callbacks and read by the test's await loop, hence the copy-on-write
         * list.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override protected void onUpdateData(int type, byte[] data) { events.add("data:" + type); }
        @Override protected void onUpdateJson(int type, String json) { events.add("json:" + type + ":" + json); }
        @Override protected void onDeviceOffline() { events.add("offline"); }
        @Override protected void onDeviceReconnect() { events.add("reconnect"); }
        @Override protected void onDeviceOnline() { events.add("online"); }
        @Override protected void onDeviceError(String msg) { events.add("error:" + msg); }
        @Override protected void onDeviceOk(String mac) { events.add("ready"); }
        @Override protected void onPowerChange(int power) { events.add("power:" + power); }
    }

    @Test
    public void sessionLoadsProtocolConnectsAndDecodesReplies() throws Exception {
        // Product 9 has a config frame on command 64 with light, and a run frame on command 55
        // with mode and heartRate, both for product version 3.
        fixture.cloud.addProtocol(9, "20260202", "{\"productId\":9,\"protocolDate\":\"20260202\",\"list\":["
                + "{\"productVersion\":3,\"type\":\"config\",\"command\":64,\"fields\":[{\"name\":\"light\",\"length\":1}]},"
                + "{\"productVersion\":3,\"type\":\"run\",\"command\":55,\"fields\":[{\"name\":\"mode\",\"length\":1},{\"name\":\"heartRate\",\"length\":2}]}]}");
        // The Bluetooth manager is initialized with the app before the device is installed and the
        // session starts.
        BluetoothDeviceManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Installs the simulated device at this MAC before the session looks for it.
        HetDeviceStandIn device = HetDeviceStandIn.install(MAC, false);
        BleConfig config = new BleConfig();
        // The bean's MAC ties the session to the installed device, and product 9 selects the
        // protocol added above.
        config.setDeviceBean(GsonUtil.getInstance().toObject("{\"deviceId\":\"b1\",\"macAddress\":\"" + MAC + "\",\"productId\":9}", DeviceBean.class));
        View view = new View();
        BleControlDelegate delegate = new BleControlDelegate();
        // Set before onCreate, so the view receives the events of connecting.
        delegate.setOnUpdateBleDataInView(view);
        delegate.onCreate(config);
        CloudFixture.await(() -> view.events.contains("json:41024:{\"light\":0}") && view.events.contains("online")
                && view.events.contains("ready"));
        assertTrue(delegate.getConnected());

        DeviceControllersTest.Recorder result = new DeviceControllersTest.Recorder();
        // send encodes the JSON with command 55's frame, and the Recorder notes that it was sent.
        // The reply reaches the view decoded under type 41015, with mode 1 and the heartRate value
        // the device returns.
        delegate.send("{\"mode\":1}", 55, result);
        CloudFixture.await(() -> result.has("sent") && view.events.contains("json:41015:{\"mode\":1,\"heartRate\":18448}"));

        // Command 1011 goes without a payload, and its answer reaches the view as JSON type 1011
        // with body 85.
        delegate.send(1011, null, result, false);
        CloudFixture.await(() -> view.events.contains("json:1011:85"));
        // Once the device disappears the view receives offline, and onDestroy then ends the
        // session.
        device.goAway();
        CloudFixture.await(() -> view.events.contains("offline"));
        delegate.onDestroy();
    }
}
