package com.selrorel.lib.restapi;

import com.selrorel.lib.restapi.vo.core.DataValue;
import com.selrorel.lib.restapi.vo.work.StaffArchiveVo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 工作人员服务
 */
public interface WorkApi {

    /**
     * 用户的员工档案
     */
    @GET("/api/work/staff/findByCustGlobalId")
    Observable<DataValue<StaffArchiveVo>> findByCustGlobalId(@Query("custGlobalId") String custGlobalId);
}
