/*
 * Declares the Retrofit endpoints for H5 proxy calls. Each method takes the whole request path as
 * an encoded @Path, so slashes in it go into the URL unescaped instead of as %2F. The GET methods
 * put the parameter map in the query string, and the POST methods send it as a form-encoded body.
 */
package com.calsalio.h5.sdk.mvp.service;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface H5httpService {
    /**
     * relProxyGetHttp and relProxyPostHttp are the pair H5HttpRequestApi calls for relative proxy
     * requests.
     */
    @GET("{path}")
    Observable<ApiResult<Object>> relProxyGetHttp(@Path(value = "path", encoded = true) String path,
                                                  @QueryMap Map<String, String> options);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<Object>> relProxyPostHttp(@Path(value = "path", encoded = true) String path,
                                                   @FieldMap Map<String, String> options);


    @GET("{path}")
    Observable<ApiResult<DeviceBean>> getDeviceInfo(@Path(value = "path", encoded = true) String path,
                                                    @QueryMap Map<String, String> options);

    @GET("{path}")
    Observable<ApiResult<Object>> absProxyGetHttp(@Path(value = "path", encoded = true) String path,
                                                  @QueryMap Map<String, String> options);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<Object>> absProxyPostHttp(@Path(value = "path", encoded = true) String path,
                                                   @FieldMap Map<String, String> options);

}
