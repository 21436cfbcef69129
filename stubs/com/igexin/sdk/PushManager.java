// Stand-in for the Getui push SDK, which is not served: a push service, not rebuilt. It starts the
// app's push service, gives the install a client id once initialized, keeps push on or off, and
// delivers the messages its host sends to the app's receivers.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "getui_stand_in";

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Starts the app's push service and gives this install its client id (kept across starts).
     */
    public void initialize(Context context, Class<?> userServiceClass) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString("clientId", null) == null) {
            prefs.edit().putString("clientId", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        context.startService(new Intent(context, userServiceClass));
    }

    public void registerPushIntentService(Context context, Class<?> userIntentServiceClass) {
        prefs(context).edit().putString("intentService", userIntentServiceClass.getName()).apply();
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean("on", true).apply();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("on", false).apply();
    }

    /**
     * Host side, the push service: a transparent message reaches the app's receivers (broadcast
     * com.igexin.sdk.action.<PUSH_APPID of the manifest>, extras action 10001 and payload), unless
     * push is turned off.
     */
    public void deliver(Context context, String payload) throws PackageManager.NameNotFoundException {
        if (!prefs(context).getBoolean("on", true)) {
            return;
        }
        Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        Intent intent = new Intent("com.igexin.sdk.action." + meta.getString("PUSH_APPID"));
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 10001);
        intent.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
        context.sendBroadcast(intent);
    }

    /**
     * Null before initialize.
     */
    public String getClientid(Context context) {
        return prefs(context).getString("clientId", null);
    }
}
