package com.calsalio.open.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalio.cloud.DeviceCloudServer;
import com.calsalio.cloud.DeviceControlCloud;
import com.calsalio.open.lib.api.HetSdk;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.model.ConfigModel;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Starts the cloud stand-in, points the SDK's hosts at it and starts the SDK (app "app1"). */
public class CloudFixture extends ExternalResource {
    public DeviceCloudServer server;
    public DeviceControlCloud cloud;
    public static final String PROTOCOL = "{\"productId\":7,\"protocolDate\":\"20260101\",\"list\":["
            + "{\"productVersion\":2,\"type\":\"config\",\"command\":64,\"fields\":[{\"name\":\"power\",\"length\":1},{\"name\":\"temp\",\"length\":2}]},"
            + "{\"productVersion\":2,\"type\":\"run\",\"command\":65,\"fields\":[{\"name\":\"power\",\"length\":1},{\"name\":\"runTime\",\"length\":4}]}]}";

    @Override
    protected void before() throws Throwable {
        server = new DeviceCloudServer().start();
        cloud = new DeviceControlCloud(server, "app1", "key1");
        cloud.addDevice("d1", "AA:BB:CC:00:11:22", 7, "userkey-d1");
        cloud.addProtocol(7, "20260101", PROTOCOL);
        System.setProperty("calsalio.open.host", server.url());
        System.setProperty("calsalio.clife.host", server.url());
        startSdk("key1");
        await(() -> HetSdk.getInstance().isAuthLogin());
    }

    public void startSdk(String appKey) {
        HetSdk.getInstance().init(RuntimeEnvironment.getApplication(), "app1", appKey, new ConfigModel());
    }

    @Override
    protected void after() {
        server.shutdown();
    }

    /** Runs the main looper until the condition holds (5 s at most). */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** An IHetCallback that keeps its answer: "ok:data" or "fail:code:msg". */
    public static class Answer implements IHetCallback {
        public volatile String text;

        @Override
        public void onSuccess(int status, String data) {
            text = "ok:" + data;
        }

        @Override
        public void onFailed(int code, String msg) {
            text = "fail:" + code + ":" + msg;
        }

        public String await() {
            CloudFixture.await(() -> text != null);
            return text;
        }
    }
}
