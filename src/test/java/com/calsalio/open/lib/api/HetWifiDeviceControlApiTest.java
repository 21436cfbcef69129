/*
 * Tests Wi-Fi device control through HetWifiDeviceControlApi. Starting control of d1 loads its
 * protocol and reports config, run and error data, and MQTT pushes on the device's topic feed
 * further reports and online status. Commands go to the cloud, but while a LAN device answers on
 * UDP they go to it instead, until its heartbeat stops. Events are read from a RecordingDeviceData
 * and waited for with CloudFixture.await.
 */
package com.calsalio.open.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.cloud.DeviceControlCloud;
import com.calsalio.lan.LanDeviceStandIn;
import com.calsalio.open.lib.CloudFixture;
import com.calsalio.open.lib.RecordingDeviceData;
import com.calsalio.xml.protocol.ProtocolManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HetWifiDeviceControlApiTest {
    @Rule
    public CloudFixture fixture = new CloudFixture();
    /**
     * One shared singleton, so each test stops the device it started.
     */
    private final HetWifiDeviceControlApi api = HetWifiDeviceControlApi.getInstance();

    @Test
    public void cloudDeviceReportsAndTakesControl() throws Exception {
        DeviceControlCloud.Device d1 = fixture.cloud.devices.get("d1");
        d1.config.addProperty("power", 1);
        d1.run.addProperty("runTime", 5);
        d1.error.addProperty("fault", 3);
        // a protocol date that no other test loads
        fixture.cloud.addProtocol(7, "20261217", CloudFixture.PROTOCOL.replace("20260101", "20261217"));
        // Started before api.start, so the SDK's push connection can use the broker's URI rather
        // than the closed port.
        fixture.startBroker();
        RecordingDeviceData data = new RecordingDeviceData();
        api.start("d1", data);
        // Prefix matches, because each report may carry more fields than the one set here.
        CloudFixture.await(() -> data.has("run:{\"runTime\":5") && data.has("config:{\"power\":1") && data.has("error:{\"fault\":3"));
        // The stored date must become 20261217, the newest protocol the cloud holds for product 7.
        CloudFixture.await(() -> "20261217".equals(ProtocolManager.getInstance().getProtocolDate(RuntimeEnvironment.getApplication(), 7)));

        // Counts rounds so that a push goes out every tenth round, about every 200 ms. Pushes are
        // not retained, so any sent before the SDK subscribes are lost and must be repeated.
        int[] tries = {0};
        CloudFixture.await(() -> {
            if (tries[0]++ % 10 == 0) push("d1", 101, "{\"runTime\":6}");
            return data.events.contains("run:{\"runTime\":6}");
        });
        // Code 110 carries the online status as text and is reported as status:2, while code 102
        // carries error data.
        push("d1", 110, "onlineStatus=2");
        push("d1", 102, "{\"fault\":4}");
        CloudFixture.await(() -> data.events.contains("status:2") && data.events.contains("error:{\"fault\":4}"));

        CloudFixture.Answer answer = new CloudFixture.Answer();
        api.sendDataToDevice(answer, "d1", "{\"power\":0,\"updateTime\":123}");
        assertEquals("ok:null", answer.await());
        // The command reached the cloud's copy of d1 without updateTime.
        assertEquals("{\"power\":0}", d1.config.toString());
        api.stop("d1");
    }

    @Test
    public void offlineDeviceIsReportedAndEmptyIdsRefused() {
        // The device is marked offline before start, so start must report status 2.
        fixture.cloud.devices.get("d1").onlineStatus = 2;
        RecordingDeviceData data = new RecordingDeviceData();
        api.start("d1", data);
        CloudFixture.await(() -> data.events.contains("status:2"));
        api.stop("d1");
        // An empty device id is refused at once with IllegalArgumentException, as is a UDP start
        // with no user key.
        assertThrows(IllegalArgumentException.class, () -> api.start("", data));
        // The bean has an id and a MAC but no userKey.
        DeviceBean noKey = GsonUtil.getInstance().toObject("{\"deviceId\":\"d1\",\"macAddress\":\"AA:BB:CC:00:11:22\"}", DeviceBean.class);
        assertThrows(IllegalArgumentException.class, () -> api.startWithUdp(noKey, data));
    }

    @Test
    public void lanDeviceIsControlledByUdpWhileOnline() throws Exception {
        // A free port for UDP, set before the LAN device is created, keeps the test off a fixed
        // port.
        System.setProperty("calsalio.udp.port", String.valueOf(CloudFixture.freePort()));
        DeviceControlCloud.Device d1 = fixture.cloud.devices.get("d1");
        // The LAN device answers with d1's MAC and user key.
        LanDeviceStandIn lanDevice = new LanDeviceStandIn(d1.macAddress, d1.userKey);
        // Round-tripping d1 through JSON gives a DeviceBean with the same id, MAC and user key.
        DeviceBean device = GsonUtil.getInstance().toObject(GsonUtil.getInstance().toJson(d1), DeviceBean.class);
        RecordingDeviceData data = new RecordingDeviceData();
        api.startWithUdp(device, data);
        // isUdp turns true once the LAN device answers, and until then commands go to the cloud.
        CloudFixture.await(api::isUdp);

        CloudFixture.Answer answer = new CloudFixture.Answer();
        api.sendDataToDevice(answer, device, "{\"temp\":21}");
        assertEquals("ok:null", answer.await());
        CloudFixture.await(() -> data.events.contains("config:{\"temp\":21}") && data.has("run:{\"temp\":21,\"runTime\""));
        // Sent over UDP, the command never touches the cloud's copy of d1.
        assertFalse(d1.config.has("temp"));

        // Without heartbeats, isUdp goes false, and the next command reaches d1 in the cloud
        // again.
        lanDevice.setHeartbeat(false);
        CloudFixture.await(() -> !api.isUdp());
        answer = new CloudFixture.Answer();
        api.sendDataToDevice(answer, "d1", "{\"temp\":22}");
        assertEquals("ok:null", answer.await());
        assertTrue(d1.config.toString().contains("\"temp\":22"));
        api.stop("d1");
        lanDevice.stop();
    }

    private void push(String deviceId, int code, String json) {
        try {
            fixture.push(deviceId, code, json);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
