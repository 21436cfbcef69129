package com.midelia.zhwy.util;

import android.content.Context;

import com.midelia.zhwy.common.util.NetworkUtil;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

/**
 * Network state, as common.util.NetworkUtil reads it.
 */
public class NetworkUtils {

    public static boolean isConnectInternet(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        return NetworkUtil.isWifi(context);
    }

    /**
     * Asks url once: emits the answer's HTTP code and completes when the host answers, fails when
     * it cannot be reached. client null uses a plain one.
     */
    public static Observable<String> checkNetState(String url, OkHttpClient client) {
        OkHttpClient http = client == null ? new OkHttpClient() : client;
        return Observable.fromCallable(() -> {
            try (Response response = http.newCall(new Request.Builder().url(url).head().build()).execute()) {
                return String.valueOf(response.code());
            } catch (IOException e) {
                throw new IOException("cannot reach " + url, e);
            }
        });
    }
}
