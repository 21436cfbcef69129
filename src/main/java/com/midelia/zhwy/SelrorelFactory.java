/*
 * Builds Retrofit service proxies for the back end lazily, one per API type, all sharing one
 * Retrofit and one OkHttpClient. init must run first: it fixes the base URL and drops every cached
 * proxy, so the next getter builds fresh ones for that URL. init and the getters are synchronized
 * on the class. postForm bypasses Retrofit and sends a form with the same client.
 */
package com.midelia.zhwy;

import android.content.Context;
import android.text.TextUtils;

import com.selrorel.lib.restapi.BasicCommonApi;
import com.selrorel.lib.restapi.CommonApi;
import com.selrorel.lib.restapi.ParkinglotApi;
import com.selrorel.lib.restapi.PropertyApi;
import com.selrorel.lib.restapi.TvboxApi;
import com.selrorel.lib.restapi.WorkApi;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.schedulers.Schedulers;

/**
 * The REST services of the back end. Their base URL is the string resource api_host, or the
 * system property zhwy.api.host when it is set. Calls run on the io scheduler.
 */
public class SelrorelFactory {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Null until init runs; Retrofit.Builder.baseUrl rejects null, so a getter called before init
     * fails.
     */
    private static String sBaseUrl;
    private static Retrofit sRetrofit;
    private static BasicCommonApi sBasicCommonApi;
    private static PropertyApi sPropertyApi;
    private static TvboxApi sTvboxApi;
    private static CommonApi sCommonApi;
    private static ParkinglotApi sParkinglotApi;
    private static WorkApi sWorkApi;

    /**
     * Reads the base URL and drops the services made for an earlier one.
     */
    public static synchronized void init(Context context) {
        String host = System.getProperty("zhwy.api.host");
        // An empty or missing property falls back to the resource, e.g. with the property unset
        // the api_host string is used.
        sBaseUrl = TextUtils.isEmpty(host) ? context.getString(R.string.api_host) : host;
        // The Retrofit and each proxy are bound to the old base URL; without clearing them, a
        // changed URL would keep serving the old proxies.
        sRetrofit = null;
        sBasicCommonApi = null;
        sPropertyApi = null;
        sTvboxApi = null;
        sCommonApi = null;
        sParkinglotApi = null;
        sWorkApi = null;
    }

    /** The back end's base URL, as init read it. */
    public static String getBaseUrl() {
        return sBaseUrl;
    }

    /**
     * Not synchronized itself; it is called only from the synchronized getters, which guard its
     * lazy creation.
     */
    private static Retrofit retrofit() {
        if (sRetrofit == null) {
            // Gson converts bodies, and the RxJava adapter made with Schedulers.io runs each
            // returned Observable's call on the io scheduler.
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(sBaseUrl)
                    .client(CLIENT)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build();
        }
        return sRetrofit;
    }

    /**
     * Creates the proxy on first call and returns that same instance until init clears it; the
     * other getters work the same way.
     */
    public static synchronized BasicCommonApi getBasicCommonApiSingleton() {
        if (sBasicCommonApi == null) {
            sBasicCommonApi = retrofit().create(BasicCommonApi.class);
        }
        return sBasicCommonApi;
    }

    public static synchronized PropertyApi getPropertySingleton() {
        if (sPropertyApi == null) {
            sPropertyApi = retrofit().create(PropertyApi.class);
        }
        return sPropertyApi;
    }

    public static synchronized WorkApi getWorkhSingleton() {
        if (sWorkApi == null) {
            sWorkApi = retrofit().create(WorkApi.class);
        }
        return sWorkApi;
    }

    public static synchronized TvboxApi getsTvboxApiSingleton() {
        if (sTvboxApi == null) {
            sTvboxApi = retrofit().create(TvboxApi.class);
        }
        return sTvboxApi;
    }

    public static synchronized CommonApi getCommonSingleton() {
        if (sCommonApi == null) {
            sCommonApi = retrofit().create(CommonApi.class);
        }
        return sCommonApi;
    }

    public static synchronized ParkinglotApi getsParkinglotApiSingleton() {
        if (sParkinglotApi == null) {
            sParkinglotApi = retrofit().create(ParkinglotApi.class);
        }
        return sParkinglotApi;
    }

    /**
     * Posts the parameters as a form to any URL; the answer goes to the callback.
     */
    public static void postForm(String url, Map<String, String> params, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        // enqueue returns at once, and OkHttp runs the call and invokes the callback on its own
        // dispatcher threads, not the main thread.
        CLIENT.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(callback);
    }
}
