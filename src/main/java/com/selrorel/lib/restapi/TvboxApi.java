package com.selrorel.lib.restapi;

import com.selrorel.lib.restapi.vo.core.DataListValue;
import com.selrorel.lib.restapi.vo.core.DataValue;
import com.selrorel.lib.restapi.vo.core.ReturnValue;
import com.selrorel.lib.restapi.vo.tvbox.ActivityNameVo;
import com.selrorel.lib.restapi.vo.tvbox.BoxControlDeviceVo;
import com.selrorel.lib.restapi.vo.tvbox.DeviceBrandVo;
import com.selrorel.lib.restapi.vo.tvbox.SceneVo;
import com.selrorel.lib.restapi.vo.tvbox.YingShiParmVo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 电视盒子服务
 */
public interface TvboxApi {

    /**
     * 萤石摄像头的访问令牌和验证码
     */
    @GET("/api/tvbox/camera/getYingShiParm")
    Observable<DataValue<YingShiParmVo>> getYingShiParm(@Query("cameraId") String cameraId);

    /**
     * 应用的页面菜单
     */
    @GET("/api/tvbox/menu/getPageMenuList")
    Observable<DataListValue<ActivityNameVo>> getPageMenuList(@Query("appCode") String appCode, @Query("terminalType") String terminalType);

    /**
     * 设备类型的品牌
     */
    @GET("/api/tvbox/brand/listDeviceBrandByDeviceType")
    Observable<DataListValue<DeviceBrandVo>> listDeviceBrandByDeviceType(@Query("deviceType") String deviceType);

    /**
     * 家庭的场景
     */
    @GET("/api/tvbox/scene/loadScenes4Family")
    Observable<DataListValue<SceneVo>> loadScenes4Family(@Query("familyId") String familyId, @Query("exclusiveSleep") String exclusiveSleep);

    /**
     * 触发场景
     */
    @FormUrlEncoded
    @POST("/api/tvbox/scene/triggerScene")
    Observable<ReturnValue> triggerScene(@Field("id") Long id, @Field("custGlobalId") String custGlobalId);

    /**
     * 经电视盒子控制设备
     */
    @FormUrlEncoded
    @POST("/api/tvbox/box/sendCommandToBox")
    Observable<DataValue<BoxControlDeviceVo>> sendCommandToBox(@Field("projectId") String projectId, @Field("houseNum") String houseNum,
                                                             @Field("familyId") String familyId, @Field("boxGlobalId") String boxGlobalId,
                                                             @Field("deviceGlobalId") String deviceGlobalId, @Field("cmd") String cmd,
                                                             @Field("actionType") String actionType, @Field("remark") String remark,
                                                             @Field("custGlobalId") String custGlobalId);
}
