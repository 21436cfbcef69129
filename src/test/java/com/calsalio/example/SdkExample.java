package com.calsalio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.cloud.DeviceControlCloud;
import com.calsalio.cloud.H5Cloud;
import com.calsalio.h5.sdk.H5Pages;
import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;
import com.calsalio.h5.sdk.biz.H5NativeBridge;
import com.calsalio.h5.sdk.manager.HetH5SdkManager;
import com.calsalio.open.lib.CloudFixture;
import com.calsalio.open.lib.api.HetWifiDeviceControlApi;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.callback.IWifiDeviceData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The SDK's example (README: mvn -B -q test -Dtest=SdkExample). CloudFixture starts the cloud
 * stand-in and the SDK (HetSdk.init with a ConfigModel, hosts pointed at the stand-in); this class
 * plays the host app: it starts a Wi-Fi device, sends it a control JSON and prints what the device
 * reports. The cloud's push after the command is played through an MQTT broker on this machine.
 * Then it starts the H5 SDK, fetches the device's page (plug-in) and opens it in its device screen.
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

        // The device's H5 page. The app sign starts the H5 SDK; the cloud serves the app's common
        // package and the plug-in of d1's product (7); the SDK fetches and unpacks them.
        H5Cloud h5 = new H5Cloud(fixture.server);
        h5.setCommon("sign1", "1", Collections.singletonMap("js/bridge.js", "// the pages' common code"));
        h5.setPlug(7, "1", "2", Collections.singletonMap("index.html", "<html><body>d1</body></html>"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HetH5SdkManager.getInstance().inith5Sdk(host, "sign1");
        String[] pageUrl = new String[1];
        RxManage.getInstance().register("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS7", page -> pageUrl[0] = ((H5DevicePageMessBean) page).getUrl());
        DeviceBean d1 = H5Pages.device("d1", 7);
        HetH5SdkManager.getInstance().getH5Plug(host, d1);
        H5Pages.runStartedServices();
        CloudFixture.await(() -> pageUrl[0] != null);
        print(reports, "device page: " + pageUrl[0]);

        // The host's device screen opens the page; the page's "send" turns the device on.
        H5CommonBaseControlActivity.startH5CommonBaseControlActivity(host, DevicePageActivity.class, d1, pageUrl[0]);
        DevicePageActivity screen = Robolectric.buildActivity(DevicePageActivity.class,
                shadowOf(host.getApplication()).getNextStartedActivity()).setup().get();
        print(reports, "device screen shows: " + screen.getWebView().getUrl());
        ((H5NativeBridge) H5Pages.bridge(screen.getWebView())).send("{\"power\":1}", "ok1", "error1");
        CloudFixture.await(() -> H5Pages.lastUrl(screen.getWebView()).contains("ok1"));
        print(reports, "page answered: " + H5Pages.lastUrl(screen.getWebView()));
        HetWifiDeviceControlApi.getInstance().stop("d1");
    }

    private static synchronized void print(StringBuilder reports, String line) {
        if (!reports.toString().contains(line)) {
            System.out.println(line);
        }
        reports.append(line).append('\n');
    }
}
