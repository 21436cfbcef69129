package com.calsalio.mqtt.sdk.callback;

/** Told when the push channel for a device can't be set up. */
public interface IMqttStateCallback {
    void onError(int code, String msg);
}
