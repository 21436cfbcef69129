package com.selrorel.lib.restapi;

import com.selrorel.lib.restapi.vo.core.DataValue;
import com.selrorel.lib.restapi.vo.tvbox.YingShiParmVo;

import retrofit2.http.GET;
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
}
