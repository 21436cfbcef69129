package com.calsalio.example;

import com.calsalio.cloud.DeviceControlCloud;
import com.calsalio.open.lib.CloudFixture;
import com.calsalio.open.lib.api.HetWifiDeviceControlApi;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.callback.IWifiDeviceData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's example (README: mvn -B -q test -Dtest=SdkExample). CloudFixture starts the cloud
 * stand-in and the SDK (HetSdk.init with a ConfigModel, hosts pointed at the stand-in); this class
 * plays the host app: it starts a Wi-Fi device, sends it a control JSON and prints what the device
 * reports. The cloud's push after the command is played through an MQTT broker on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    @Rule
    public CloudFixture fixture = new CloudFixture();

    @Test
    public void run() throws Exception {
        fixture.startBroker();
        DeviceControlCloud.Device device = fixture.cloud.devices.get("d1");
        device.config.addProperty("power", 1);
        device.run.addProperty("runTime", 120);
        System.out.println("SDK started, authorized: " + com.calsalio.open.lib.api.HetSdk.getInstance().isAuthLogin());

        StringBuilder reports = new StringBuilder();
        HetWifiDeviceControlApi.getInstance().start("d1", new IWifiDeviceData() {
            @Override public void onGetConfigData(String json) { print(reports, "config data: " + json); }
            @Override public void onGetRunData(String json) { print(reports, "run data: " + json); }
            @Override public void onGetErrorData(String json) { print(reports, "error data: " + json); }
            @Override public void onDeviceStatues(int status) { print(reports, "device status: " + status); }
            @Override public void onDataError(int code, String msg) { print(reports, "data error: " + code + " " + msg); }
        });
        CloudFixture.await(() -> reports.toString().contains("run data"));

        String control = "{\"power\":0,\"temp\":24}";
        System.out.println("sending " + control);
        boolean[] sent = {false};
        HetWifiDeviceControlApi.getInstance().sendDataToDevice(new IHetCallback() {
            @Override public void onSuccess(int status, String data) { print(reports, "sent: status " + status); sent[0] = true; }
            @Override public void onFailed(int code, String msg) { print(reports, "send failed: " + code + " " + msg); sent[0] = true; }
        }, "d1", control);
        CloudFixture.await(() -> sent[0]);

        int[] tries = {0};
        CloudFixture.await(() -> {
            if (tries[0]++ % 10 == 0) {
                try {
                    fixture.push("d1", 100, device.config.toString());
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
            return reports.toString().contains("\"temp\":24");
        });
        HetWifiDeviceControlApi.getInstance().stop("d1");
    }

    private static synchronized void print(StringBuilder reports, String line) {
        if (!reports.toString().contains(line)) {
            System.out.println(line);
        }
        reports.append(line).append('\n');
    }
}
