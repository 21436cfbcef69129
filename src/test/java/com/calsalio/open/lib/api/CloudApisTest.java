/*
 * Exercises the SDK's HTTP APIs against the local cloud. Each request's IHetCallback answer is
 * turned into a string through call, and the test compares that string and the cloud state
 * DeviceControlCloud holds afterwards. The tests cover Zigbee and NB device control, firmware
 * upgrade steps, feedback, GPRS binding, messages, rooms, protocols, third-party cloud
 * authorization and signed generic HTTP requests.
 */
package com.calsalio.open.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsalio.cloud.DeviceControlCloud;
import com.calsalio.open.lib.CloudFixture;
import com.calsalio.open.lib.CloudFixture.Answer;
import com.calsalio.open.lib.callback.IHetCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.TreeMap;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class CloudApisTest {
    @Rule
    public CloudFixture fixture = new CloudFixture();

    /**
     * Blocks, running the main looper, until the callback answers, then returns "ok:data" or
     * "fail:code:msg".
     */
    private static String call(Consumer<IHetCallback> request) {
        Answer answer = new Answer();
        request.accept(answer);
        return answer.await();
    }

    @Test
    public void zigbeeAndNbControlAndConfigurationData() {
        DeviceControlCloud.Device d1 = fixture.cloud.devices.get("d1");
        // Only the control fields reach the device: updateTime and updateFlag are gone afterwards,
        // leaving {"power":1} in d1's config.
        assertEquals("ok:null", call(cb -> HetZigbeeDeviceControlApi.getInstance().sendDataToDevice(cb, "d1", "{\"power\":1,\"updateTime\":5,\"updateFlag\":\"1\"}")));
        assertEquals("{\"power\":1}", d1.config.toString());
        // Offline commands queue on the device, again without updateTime.
        assertEquals("ok:null", call(cb -> HetNbDeviceControlApi.getInstance().sendOfflineDataToDevice(cb, "d1", "{\"power\":0,\"updateTime\":5}")));
        assertEquals("[{\"power\":0}]", d1.offlineCommands.toString());
        assertEquals("ok:null", call(cb -> HetNbDeviceControlApi.getInstance().setConfigurationData(cb, "d1", "ssid=home", 7)));
        assertEquals("ssid=home", fixture.cloud.configurations.get("d1"));
        // With onlineStatus 2, the cloud refuses control with code 100022006.
        d1.onlineStatus = 2;
        assertEquals("fail:100022006:device offline", call(cb -> HetZigbeeDeviceControlApi.getInstance().sendDataToDevice(cb, "d1", "{\"power\":1}")));
    }

    @Test
    public void firmwareUpgradeSteps() {
        HetDeviceRomUpgradeApi rom = HetDeviceRomUpgradeApi.getInstance();
        // With no firmware registered for d1, check answers success with null data.
        assertEquals("ok:null", call(cb -> rom.check(cb, "d1")));
        fixture.cloud.firmwares.put("d1", "1.1.0");
        assertTrue(call(cb -> rom.check(cb, "d1")).contains("\"newDeviceVersion\":\"1.1.0\""));
        assertEquals("ok:null", call(cb -> rom.confirm(cb, "d1", "1.1.0", "md5")));
        // Confirming success before progress has reached 100 fails with 100010200.
        assertEquals("fail:100010200:upgrade not finished", call(cb -> rom.confirmSucUpgrade(cb, "d1", "1.1.0")));
        // Each progress query advances the upgrade: the first answers 50 and the second 100, after
        // which confirmSucUpgrade succeeds and returns the new version.
        assertEquals("ok:50", call(cb -> rom.getUpgradeProgress(cb, "d1", "1.1.0")));
        assertEquals("ok:100", call(cb -> rom.getUpgradeProgress(cb, "d1", "1.1.0")));
        assertEquals("ok:1.1.0", call(cb -> rom.confirmSucUpgrade(cb, "d1", "1.1.0")));
    }

    @Test
    public void feedbackBindMessagesRoomsProtocolAndThirdCloud() {
        // Feedback is stored as the text and the second argument joined by " / ".
        assertEquals("ok:null", call(cb -> HetFeedbackApi.getInstance().addFeedback(cb, "too loud", "123")));
        assertEquals("[too loud / 123]", fixture.cloud.feedback.toString());
        // Binding answers with the device id and moves d1 to the product id passed, 8.
        assertEquals("ok:d1", call(cb -> HetGprsBindApi.getInstance().startBind(cb, "d1", "99", 8)));
        assertEquals(8, fixture.cloud.devices.get("d1").productId);

        // Two messages on different devices: m1 for d1 and m2 for d2.
        fixture.cloud.addMessage("m1", "d1", "filter");
        fixture.cloud.addMessage("m2", "d2", "door");
        HetMessageApi messages = HetMessageApi.getInstance();
        // The list is not limited to d1, so m2 appears in it.
        assertTrue(call(cb -> messages.loadList(cb, "u1", "2", "1")).contains("\"messageId\":\"m2\""));
        assertEquals("ok:null", call(cb -> messages.readMessage(cb, "m1")));
        // After readMessage, d1's message shows readed "1".
        assertTrue(call(cb -> messages.getBydeviceId(cb, "d1")).contains("\"readed\":\"1\""));
        assertEquals("ok:null", call(cb -> messages.deleteMessage(cb, "m1")));
        // Once deleted, m1 is unknown to the cloud, so updating it fails with 100010200.
        assertEquals("fail:100010200:no such message", call(cb -> messages.updateMsg(cb, "m1")));

        // The first room added gets id 1, which the following calls use.
        assertEquals("ok:1", call(cb -> HetRoomApi.addRoom(cb, "kitchen")));
        assertEquals("ok:null", call(cb -> HetRoomApi.updateRoom(cb, "1", "hall")));
        // The list shows the room under its new name, hall.
        assertEquals("ok:[{\"roomId\":\"1\",\"roomName\":\"hall\"}]", call(HetRoomApi::getRoomList));
        assertEquals("ok:null", call(cb -> HetRoomApi.delRoom(cb, "1")));

        // The request by product id returns the stored protocol JSON unchanged.
        assertEquals("ok:" + CloudFixture.PROTOCOL, call(cb -> HetProtocolApi.getInstance().getProtocol(cb, "d1", 7)));
        // Asking with d1's current date, 20260101, answers success with empty data.
        assertEquals("ok:", call(cb -> HetProtocolApi.getInstance().getProtocol(cb, "d1", "20260101", 7)));

        HetThirdCloudAuthApi third = HetThirdCloudAuthApi.getInstance();
        // Before the vendor account is linked, the token request for t1 is refused with 100010101.
        assertEquals("fail:100010101:app not authorized", call(cb -> third.getAuthToken(cb, "d1", "t1")));
        // The whole "ok:..." answer is kept, because checkRandomCode must later return the same
        // string.
        String code = call(cb -> third.getAuthorizationCode(cb, "t1", "3"));
        // Linking vendor to a user lets the code check pass and the token request succeed, and the
        // token is built from d1 and t1.
        fixture.cloud.accounts.put("vendor", "u9");
        assertEquals(code, call(cb -> third.checkRandomCode(cb, "vendor", "t1")));
        assertEquals("ok:third-d1-t1", call(cb -> third.getAuthToken(cb, "d1", "t1")));
    }

    @Test
    public void signedGenericHttpCalls() throws Exception {
        // The route recomputes the signature over method, path and fields with app key key1. It
        // answers with the method, field a, whether the client's sign matched and how many files
        // arrived.
        fixture.server.route("/v1/echo", c -> {
            String sign = com.calsalio.basic.data.api.token.HetParamsMerge.signature(c.method, c.path, c.fields, "key1");
            return com.calsalio.cloud.DeviceCloudServer.ok(c.method + " " + c.fields.get("a") + " " + sign.equals(c.fields.get("sign"))
                    + " " + c.files.size());
        });
        TreeMap<String, String> params = new TreeMap<>();
        params.put("a", "1");
        HetHttpApi http = HetHttpApi.getInstance();
        // Every form must be signed the same way. POST and GET carry a=1, hetClifeGet sends no
        // params so a is null, and the file upload adds one file.
        assertEquals("ok:POST 1 true 0", call(cb -> http.hetPost("/v1/echo", params, cb)));
        assertEquals("ok:GET 1 true 0", call(cb -> http.hetGet("/v1/echo", params, cb)));
        assertEquals("ok:GET null true 0", call(cb -> http.hetClifeGet("/v1/echo", cb)));
        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "hello".getBytes());
        assertEquals("ok:POST 1 true 1", call(cb -> http.hetClifePostFile("/v1/echo", params, "file", file, cb)));
        // An unknown path fails with the HTTP status as the code and its status line as the
        // message.
        assertEquals("fail:404:HTTP 404 Not Found", call(cb -> http.hetGet("/v1/none", cb)));
    }
}
