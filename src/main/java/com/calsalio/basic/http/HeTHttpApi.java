/*
 * Runs one-off requests through the shared OkHttp client and turns the body into the caller's
 * type. The private get and post helpers turn a parameter map into query parameters or a
 * urlencoded form. call executes the request inside the Observable and unwraps the cloud envelope
 * when asked, and io_main moves the work to the io scheduler and delivery to the main thread.
 */
package com.calsalio.basic.http;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.utils.GsonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

/**
 * Requests with ready-made parameters. get/post go to the cloud at host + path and give the data
 * of its answer ({"code":0,"data":...}; another code fails with an ApiException); getUrl/postUrl go
 * to any URL and give the whole body. A String type gives the text, any other type the parsed JSON.
 */
public class HeTHttpApi {

    public <T> Observable<T> get(String host, String path, Map<String, String> params, Type type) {
        // host and path are joined as plain text, so one of them must supply the slash between
        // them.
        return call(get(host + path, params), type, true);
    }

    public <T> Observable<T> post(String host, String path, Map<String, String> params, Type type) {
        return call(post(host + path, params), type, true);
    }

    public <T> Observable<T> getUrl(String url, Type type) {
        return call(get(url, null), type, false);
    }

    public <T> Observable<T> postUrl(String url, Map<String, String> params, Type type) {
        return call(post(url, params), type, false);
    }

    private static Request get(String url, Map<String, String> params) {
        // HttpUrl.get throws on a malformed URL; this happens when get or getUrl is called, before
        // any Observable exists.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(builder.build()).build();
    }

    private static Request post(String url, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }

    private <T> Observable<T> call(Request request, Type type, boolean cloudAnswer) {
        return Observable.fromCallable(() -> {
            String body;
            try (Response response = RetrofitManager.getClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // A non-2xx status fails with its HTTP code and reason phrase; io_main passes
                    // an ApiException through unchanged.
                    throw new ApiException(response.code(), response.message());
                }
                body = response.body().string();
            }
            JsonElement data = null;
            if (cloudAnswer) {
                JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
                int code = answer.get("code").getAsInt();
                if (code != 0) {
                    // A cloud error reuses ApiException with the cloud's code, e.g.
                    // {"code":100,"msg":"x"} fails with code 100 and message "x"; msg defaults to
                    // empty.
                    throw new ApiException(code, answer.has("msg") ? answer.get("msg").getAsString() : "");
                }
                data = answer.get("data");
                // For String callers, a string value comes back without quotes, an object or array
                // as JSON text, and null or missing data as an empty string.
                body = data == null || data.isJsonNull() ? "" : data.isJsonPrimitive() ? data.getAsString() : data.toString();
            }
            if (type == String.class) {
                return (T) body;
            }
            // Other types parse the data element itself, or the whole body when there is no
            // envelope; data that is JSON null parses to null.
            return GsonUtil.getInstance().getGson().<T>fromJson(data != null ? data.toString() : body, type);
        }).compose(RxSchedulers.<T>io_main());
    }
}
