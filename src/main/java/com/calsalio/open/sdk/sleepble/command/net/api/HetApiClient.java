/*
 * Gives typed Rx observables over two generic POSTs to any path, one with form fields and one with
 * multipart parts. Both build the Retrofit service per call and share data, which parses the whole
 * body as a JSON object, throws for a non-zero code and converts the data member to the requested
 * class.
 */
package com.calsalio.open.sdk.sleepble.command.net.api;

import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Posts to the cloud host in force when a call is made (HetSdk.setClifeUrl / setOpenUrl), on an io
 * thread, and emits the answer's data as the given type; an answer with a code other than 0 is a
 * ServerException.
 */
public class HetApiClient {
    private static final HetApiClient instance = new HetApiClient();

    interface Service {
        @Multipart
        @POST("{path}")
        Observable<ResponseBody> postParts(@Path(value = "path", encoded = true) String path, @Part List<MultipartBody.Part> parts);

        @FormUrlEncoded
        @POST("{path}")
        Observable<ResponseBody> post(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);
    }

    public static HetApiClient getInstance() {
        return instance;
    }

    private Service service() {
        // Created per call, so each request uses whatever Retrofit RetrofitManager returns at that
        // moment.
        return RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(Service.class);
    }

    public <T> Observable<T> postParts(String path, List<MultipartBody.Part> parts, Class<T> type) {
        return service().postParts(path, parts).map(body -> data(body, type)).subscribeOn(Schedulers.io());
    }

    public <T> Observable<T> post(String path, Map<String, String> params, Class<T> type) {
        return service().post(path, params).map(body -> data(body, type)).subscribeOn(Schedulers.io());
    }

    private static <T> T data(ResponseBody body, Class<T> type) {
        Gson gson = GsonUtil.getInstance().getGson();
        JsonObject answer;
        try {
            answer = gson.fromJson(body.charStream(), JsonObject.class);
        } finally {
            // The body is closed even when parsing fails.
            body.close();
        }
        ApiResult<?> result = gson.fromJson(answer, ApiResult.class);
        if (result.getCode() != 0) {
            // Thrown inside map, so it reaches the subscriber's onError.
            throw new ServerException(result.getCode(), result.getMsg());
        }
        JsonElement data = answer.get("data");
        if (type == String.class) {
            // Strings are flattened: missing or null data gives "", a primitive gives its plain
            // text (the number 5 gives "5", a string comes without quotes), and an object or array
            // gives its JSON text.
            return type.cast(data == null || data.isJsonNull() ? "" : data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        // For other types Gson maps the data member, and a missing data gives null.
        return gson.fromJson(data, type);
    }
}
