/*
 * Builds Retrofit instances that share one OkHttp client with 15-second connect and read timeouts.
 */
package com.calsalio.basic.data.http.retrofit2;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.utils.GsonUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on the current cloud host (AppGlobalHost), with RxJava 1 and Gson. One OkHttp client
 * serves every tag.
 */
public class RetrofitManager {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient getClient() {
        return client;
    }

    public static Retrofit getRetrofit(OkHttpTag tag) {
        // A new Retrofit is built on each call, so a host changed through AppGlobalHost applies to
        // services created afterwards; the appended slash is needed because Retrofit rejects a
        // base URL without a trailing slash.
        return new Retrofit.Builder()
                .baseUrl(AppGlobalHost.getHost() + "/")
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.getInstance().getGson()))
                .build();
    }
}
