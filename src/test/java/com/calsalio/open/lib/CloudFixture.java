/*
 * Gives each test a running SDK that talks to a local HTTP server. before() starts
 * DeviceCloudServer, registers app app1 with device d1 and product 7's protocol, points the open,
 * clife and MQTT hosts at this machine through system properties, then inits HetSdk and waits
 * until it reports an authorized login. Tests may later start an MQTT broker and publish pushes
 * through it, and they use await or Answer to wait for results. after() shuts down the server and
 * any broker, but the system properties stay set.
 */
package com.calsalio.open.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalio.cloud.DeviceCloudServer;
import com.calsalio.cloud.DeviceControlCloud;
import com.calsalio.open.lib.api.HetSdk;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.model.ConfigModel;

import com.calsalio.mqtt.sdk.manager.HetMqttManager;
import com.google.gson.JsonObject;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/** Starts the cloud stand-in, points the SDK's hosts at it and starts the SDK (app "app1"). */
public class CloudFixture extends ExternalResource {
    /**
     * Created in before(). Tests add routes to it and read its URL.
     */
    public DeviceCloudServer server;
    /**
     * Holds the device and account state that tests read and change directly, such as devices,
     * firmwares, messages and accounts.
     */
    public DeviceControlCloud cloud;
    /**
     * Stays null unless startBroker is called, which is why after() checks it.
     */
    private Server broker;
    /**
     * Product 7's protocol as the cloud serves it. It has a config frame on command 64 with power
     * (length 1) and temp (length 2), and a run frame on command 65 with power (length 1) and
     * runTime (length 4), both for product version 2.
     */
    public static final String PROTOCOL = "{\"productId\":7,\"protocolDate\":\"20260101\",\"list\":["
            + "{\"productVersion\":2,\"type\":\"config\",\"command\":64,\"fields\":[{\"name\":\"power\",\"length\":1},{\"name\":\"temp\",\"length\":2}]},"
            + "{\"productVersion\":2,\"type\":\"run\",\"command\":65,\"fields\":[{\"name\":\"power\",\"length\":1},{\"name\":\"runTime\",\"length\":4}]}]}";

    @Override
    protected void before() throws Throwable {
        server = new DeviceCloudServer().start();
        cloud = new DeviceControlCloud(server, "app1", "key1");
        // Device d1 gets a MAC, product 7 and its own user key, which the LAN control test reuses.
        cloud.addDevice("d1", "AA:BB:CC:00:11:22", 7, "userkey-d1");
        cloud.addProtocol(7, "20260101", PROTOCOL);
        System.setProperty("calsalio.open.host", server.url());
        System.setProperty("calsalio.clife.host", server.url());
        // no broker until a test starts one: the push channel points at a closed port of this machine
        System.setProperty("calsalio.mqtt.uri", "tcp://127.0.0.1:" + freePort());
        // Authorization finishes after init returns, so before() blocks on isAuthLogin to hand
        // every test an authorized SDK.
        startSdk("key1");
        await(() -> HetSdk.getInstance().isAuthLogin());
    }

    /**
     * Re-inits the SDK for app1 with the given key and a default ConfigModel. Tests use it after
     * logout to try another key.
     */
    public void startSdk(String appKey) {
        HetSdk.getInstance().init(RuntimeEnvironment.getApplication(), "app1", appKey, new ConfigModel());
    }

    @Override
    protected void after() {
        server.shutdown();
        if (broker != null) {
            broker.stopServer();
        }
    }

    /**
     * Port 0 lets the system pick a free port. The socket is closed on return, so the number is
     * only known to have been free at that moment.
     */
    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Starts an MQTT broker on this machine and points the SDK at it. */
    public void startBroker() throws IOException {
        Properties properties = new Properties();
        // The broker listens on loopback only, allows anonymous clients and runs without
        // persistence or telemetry.
        int port = freePort();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", String.valueOf(port));
        properties.setProperty("allow_anonymous", "true");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("telemetry_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(properties));
        // The URI is overwritten in place, so push and any connection made after this call use the
        // broker.
        System.setProperty("calsalio.mqtt.uri", "tcp://127.0.0.1:" + port);
    }

    /** Publishes a push about a device as the cloud would. */
    public void push(String deviceId, int code, String jsonData) throws Exception {
        // Each push opens a new client with id cloud, sends one QoS 1, non-retained message to the
        // topic HetMqttManager.topic builds for the device, then disconnects. A push sent before
        // the SDK subscribes is therefore lost.
        MqttClient cloudClient = new MqttClient(System.getProperty("calsalio.mqtt.uri"), "cloud", new MemoryPersistence());
        cloudClient.connect();
        // The body is JSON holding the code, the device data as a string and an error text built
        // from the code; for example, code 101 gives errMsg "error 101".
        JsonObject message = new JsonObject();
        message.addProperty("code", code);
        message.addProperty("jsonData", jsonData);
        message.addProperty("errMsg", "error " + code);
        cloudClient.publish(HetMqttManager.topic(deviceId), message.toString().getBytes("UTF-8"), 1, false);
        cloudClient.disconnect();
        cloudClient.close();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        // Each round idles the main looper so posted callbacks run, then sleeps 20 ms so other
        // threads can progress; 500 rounds make up the 10 s.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle and check after the loop lets a condition met during the final sleep still
        // pass, and otherwise fails with a clear message.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** An IHetCallback that keeps its answer: "ok:data" or "fail:code:msg". */
    public static class Answer implements IHetCallback {
        /**
         * volatile because the callback may run on another thread while await polls from the test
         * thread.
         */
        public volatile String text;

        @Override
        public void onSuccess(int status, String data) {
            // A success with null data gives "ok:null", which many tests compare against.
            text = "ok:" + data;
        }

        @Override
        public void onFailed(int code, String msg) {
            text = "fail:" + code + ":" + msg;
        }

        /**
         * Waits while text is null, so the first answer ends the wait, and any later answer would
         * overwrite it.
         */
        public String await() {
            CloudFixture.await(() -> text != null);
            return text;
        }
    }
}
