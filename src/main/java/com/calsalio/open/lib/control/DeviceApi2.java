/*
 * Declares Retrofit endpoints for a device service: listing and fetching devices, reading status,
 * config and run data, editing device data and info, and managing authorized and shared users,
 * deletion, unbinding, invitations and digital config. Retrofit turns the interface into a
 * stateless proxy. Each method returns an rx Observable that makes the HTTP call when subscribed
 * and emits the ApiResult envelope.
 */
package com.calsalio.open.lib.control;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.open.lib.model.DeviceAuthUserBean;
import com.calsalio.open.lib.model.DeviceShareUserBean;
import com.calsalio.open.lib.model.DigitalBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Retrofit service in which every endpoint takes its relative URL from the caller. One interface
 * can reach any server path. The value replaces {path} unencoded, so its "/" stay path separators.
 */
public interface DeviceApi2 {

    /**
     * The options map becomes query parameters, so {page=1} appends ?page=1. The converter parses
     * data into a list of DeviceBean.
     */
    @GET("{path}")
    Observable<ApiResult<List<DeviceBean>>> getDeviceList(@Path(value = "path", encoded = true) String path,@QueryMap Map<String,String> options);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> updateDeviceData(@Path(value = "path", encoded = true) String path, @FieldMap Map<String,String> options);

    /**
     * Despite the read-style name, the request is a form POST, and its data comes back as a plain
     * string.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> getDeviceState(@Path(value = "path", encoded = true) String path, @FieldMap Map<String,String> options);

    /**
     * Because data is typed as Object, it keeps whatever generic structure the converter builds,
     * and callers inspect it themselves.
     */
    @GET("{path}")
    Observable<ApiResult<Object>> queryDeviceStatus(@Path(value = "path", encoded = true) String path,@QueryMap Map<String,String> options);

    @GET("{path}")
    Observable<ApiResult<DeviceBean>> getDevice(@Path(value = "path", encoded = true) String path,@QueryMap Map<String,String> options);

    /**
     * This has the same untyped result shape as queryDeviceStatus and queryRunData.
     */
    @GET("{path}")
    Observable<ApiResult<Object>> queryConfig(@Path(value = "path", encoded = true) String path,@QueryMap Map<String, String> options);

    @GET("{path}")
    Observable<ApiResult<Object>> queryRunData(@Path(value = "path", encoded = true) String path,@QueryMap Map<String, String> options);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> updateDeviceInfo(@Path(value = "path", encoded = true) String path, @FieldMap() Map<String, String> map);


    /**
     * 描述: 获取授权用户
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<DeviceAuthUserBean>>> getAuthUsers(@Path(value = "path", encoded = true) String path, @FieldMap() Map<String, String> map);

    /**
     * 描述: 删除设备
     */

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> deleteDevice(@Path(value = "path", encoded = true) String path, @FieldMap() Map<String, String> map);


    /**
     * 描述: 获取分享用户列表
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<DeviceShareUserBean>> getShareUser(@Path(value = "path", encoded = true) String path, @FieldMap() Map<String, String> map);

    /**
     * 描述: 解绑设备
     */

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> unbindDevice(@Path(value = "path", encoded = true) String path, @FieldMap() Map<String, String> map);

    /**
     * 描述: 邀请用户
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> invite(@Path(value = "path", encoded = true) String path, @FieldMap() Map<String, String> map);

    /**
     * 获取数字化配置
     */
    @GET("{path}")
    Observable<ApiResult<DigitalBean>> getDigitalData(@Path(value = "path", encoded = true) String path,@QueryMap Map<String, String> options);


}
