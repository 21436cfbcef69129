/*
 * Keeps one MQTT connection for the whole process and a map of registered devices, and turns each
 * device's pushes into RxManage events. Every connect, subscribe, unsubscribe and close runs as a
 * task on one single-thread worker, so these steps never overlap and run in the order they were
 * asked for, while the devices map changes at once on the caller's thread. registerDevice records
 * the device, then has the worker connect if needed and subscribe. A fresh connection subscribes
 * every recorded device again, since a clean session keeps no subscriptions on the broker.
 * disconnect forgets all devices and drops the client, so the next registration builds a new one.
 */
package com.calsalio.mqtt.sdk.manager;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.bean.MqttMsgData;
import com.calsalio.mqtt.sdk.callback.IMqttStateCallback;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The cloud's push channel, on the Paho MQTT client. A registered device's pushes come on the
 * topic "device/{deviceId}" as JSON MqttMsgData, and are posted to RxManage under
 * deviceId + type. The broker is a setting: the system property calsalio.mqtt.uri
 * (e.g. tcp://127.0.0.1:1883); the client logs in with the app id and the access token.
 */
public class HetMqttManager {
    private static final HetMqttManager instance = new HetMqttManager();
    /**
     * The only thread that reads or replaces client. Because tasks run one after another, a
     * register queued after a disconnect finds client already null and connects anew.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Maps deviceId to type, so a second registration of the same id keeps only the latest type.
     * connect reads it to resubscribe after a reconnect.
     */
    private final Map<String, String> devices = new ConcurrentHashMap<>();
    private MqttClient client;

    public static HetMqttManager getInstances() {
        return instance;
    }

    public static String topic(String deviceId) {
        return "device/" + deviceId;
    }

    public void registerDevice(String deviceId, String type) {
        registerDevice(deviceId, type, null);
    }

    public void registerDevice(String deviceId, String type, IMqttStateCallback callback) {
        // The device is recorded before the task runs. If the connection fails, it stays recorded
        // and is subscribed by the next connect that succeeds.
        devices.put(deviceId, type);
        worker.execute(() -> {
            try {
                connect();
                subscribeDevice(deviceId, type);
            } catch (Exception e) {
                Logc.e("HetMqttManager", "register " + deviceId + ": " + e);
                if (callback != null) {
                    // String.valueOf turns a null exception message into the text "null" instead
                    // of passing null.
                    callback.onError(-1, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    public void unRegisterDevice(String deviceId, String type) {
        devices.remove(deviceId);
        worker.execute(() -> {
            try {
                if (client != null && client.isConnected()) {
                    client.unsubscribe(topic(deviceId));
                }
            } catch (MqttException e) {
                Logc.e("HetMqttManager", "unregister " + deviceId + ": " + e);
            }
        });
    }

    /** Closes the connection; devices registered later open a new one. */
    public void disconnect() {
        devices.clear();
        worker.execute(() -> {
            try {
                if (client != null) {
                    if (client.isConnected()) {
                        client.disconnect();
                    }
                    client.close();
                }
            } catch (MqttException e) {
                Logc.e("HetMqttManager", "disconnect: " + e);
            }
            // Set to null even when disconnect or close threw, so connect never reuses a failed
            // client.
            client = null;
        });
    }

    private void connect() throws MqttException {
        if (client != null && client.isConnected()) {
            return;
        }
        // A client that exists but is not connected is force-closed before a new one replaces it,
        // and each new one gets a random client id.
        if (client != null) {
            client.close(true);
        }
        client = new MqttClient(System.getProperty("calsalio.mqtt.uri", "tcp://mqtt.api.example:1883"),
                "sdk-" + UUID.randomUUID(), new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        // Without an app id the connection is anonymous. With an app id but no stored token, only
        // the user name is sent.
        if (AppDelegate.getAppId() != null) {
            options.setUserName(AppDelegate.getAppId());
            String token = SharePreferencesUtil.getString(AppDelegate.getAppContext(), HetParamsMerge.ACCESS_TOKEN);
            if (token != null) {
                options.setPassword(token.toCharArray());
            }
        }
        client.connect(options);
        // This includes the device whose registration triggered the connect.
        for (Map.Entry<String, String> entry : devices.entrySet()) {
            subscribeDevice(entry.getKey(), entry.getValue());
        }
    }

    private void subscribeDevice(String deviceId, String type) throws MqttException {
        // Subscribes at QoS 1. The payload is read as UTF-8 JSON and posted under deviceId
        // followed by type; for example, device "42" of type "wifi" posts under "42wifi".
        client.subscribe(topic(deviceId), 1, (topic, message) -> {
            MqttMsgData data = GsonUtil.getInstance().toObject(
                    new String(message.getPayload(), StandardCharsets.UTF_8), MqttMsgData.class);
            RxManage.getInstance().post(deviceId + type, data);
        });
    }
}
