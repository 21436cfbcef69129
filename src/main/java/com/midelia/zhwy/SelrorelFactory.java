package com.midelia.zhwy;

import android.content.Context;
import android.text.TextUtils;

import com.selrorel.lib.restapi.BasicCommonApi;
import com.selrorel.lib.restapi.CommonApi;
import com.selrorel.lib.restapi.ParkinglotApi;
import com.selrorel.lib.restapi.PropertyApi;
import com.selrorel.lib.restapi.TvboxApi;
import com.selrorel.lib.restapi.WorkApi;

import java.util.HashMap;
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
 * The REST services of the back end, one instance each. Their base URL is the string resource
 * api_host, or the system property zhwy.api.host when it is set. Calls run on the io scheduler.
 */
public class SelrorelFactory {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    private static String sBaseUrl;
    private static Retrofit sRetrofit;

    /**
     * Reads the base URL and drops the services made for an earlier one.
     */
    public static synchronized void init(Context context) {
        String host = System.getProperty("zhwy.api.host");
        sBaseUrl = TextUtils.isEmpty(host) ? context.getString(R.string.api_host) : host;
        sRetrofit = null;
        SERVICES.clear();
    }

    private static synchronized <T> T service(Class<T> type) {
        if (sRetrofit == null) {
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(sBaseUrl)
                    .client(CLIENT)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build();
        }
        Object service = SERVICES.get(type);
        if (service == null) {
            service = sRetrofit.create(type);
            SERVICES.put(type, service);
        }
        return type.cast(service);
    }

    public static BasicCommonApi getBasicCommonApiSingleton() {
        return service(BasicCommonApi.class);
    }

    public static PropertyApi getPropertySingleton() {
        return service(PropertyApi.class);
    }

    public static WorkApi getWorkhSingleton() {
        return service(WorkApi.class);
    }

    public static TvboxApi getsTvboxApiSingleton() {
        return service(TvboxApi.class);
    }

    public static CommonApi getCommonSingleton() {
        return service(CommonApi.class);
    }

    public static ParkinglotApi getsParkinglotApiSingleton() {
        return service(ParkinglotApi.class);
    }

    /**
     * Posts the parameters as a form to any URL; the answer goes to the callback.
     */
    public static void postForm(String url, Map<String, String> params, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        CLIENT.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(callback);
    }
}
