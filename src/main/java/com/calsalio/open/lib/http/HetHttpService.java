/*
 * Retrofit service whose endpoints each take their path at call time through the {path}
 * placeholder and mostly return RxJava Observables of ApiResult. It offers a GET with a query map,
 * a multipart POST as either an Observable or a raw Call, and a form-encoded POST.
 */
package com.calsalio.open.lib.http;

import com.calsalio.basic.model.ApiResult;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * service
 */


public interface HetHttpService {
    /**
     * The map's entries become query parameters appended after the path.
     */
    @GET("{path}")
    Observable<ApiResult<Object>> getWithQuery(@Path(value = "path", encoded = true) String path, @QueryMap Map<String,String> paths);

    /**
     * The path is inserted unencoded, so a multi-segment path such as "1.0/a/b" keeps its slashes.
     */
    @Multipart
    @POST("{path}")
    Observable<ApiResult<Object>> postMultipart(@Path(value = "path", encoded = true) String path, @Part List<MultipartBody.Part> svr);

    /**
     * Returns an unconverted Call, so the caller executes or enqueues it and reads the raw
     * ResponseBody instead of an ApiResult.
     */
    @Multipart
    @POST("{path}")
    Call<ResponseBody> postMultipartCall(@Path(value = "path", encoded = true) String path, @Part List<MultipartBody.Part> svr);


    /**
     * With encoded = false on the FieldMap, Retrofit URL-encodes each key and value into the form
     * body.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<Object>> postFormUrlEncoded(@Path(value = "path", encoded = true) String path, @FieldMap(encoded = false) Map<String,String> map);

}
