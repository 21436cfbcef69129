package com.selrorel.lib.restapi;

import com.selrorel.lib.restapi.vo.core.DataListValue;
import com.selrorel.lib.restapi.vo.core.DataValue;
import com.selrorel.lib.restapi.vo.property.DevicePasswordVo;
import com.selrorel.lib.restapi.vo.property.LoginUserVo;
import com.selrorel.lib.restapi.vo.property.UserHouseVo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 物业服务
 */
public interface PropertyApi {

    /**
     * 用户的所有房产
     */
    @GET("/api/property/house/getUserHouses")
    Observable<DataListValue<UserHouseVo>> getUserHouses(@Query("globalId") String globalId);

    /**
     * 房产下的登录用户
     */
    @GET("/api/property/user/getLoginUser")
    Observable<DataValue<LoginUserVo>> getLoginUser(@Query("id") String id, @Query("type") String type,
                                                    @Query("houseId") String houseId, @Query("oemCode") String oemCode);

    /**
     * 门禁开门密码
     */
    @GET("/api/property/guard/getGuardPassword")
    Observable<DataValue<String>> getGuardPassword(@Query("projectId") String projectId, @Query("houseNum") String houseNum,
                                                   @Query("householderId") String householderId, @Query("householdType") String householdType);

    /**
     * 蓝牙门禁密码
     */
    @GET("/api/property/guard/getBuletoothPwd")
    Observable<DataListValue<DevicePasswordVo>> getBuletoothPwd(@Query("custGlobalId") String custGlobalId);

    /**
     * 物业消息未读数
     */
    @GET("/api/property/msg/getOverAllUnreadCount")
    Observable<DataValue<Integer>> getOverAllUnreadCount(@Query("projectId") String projectId, @Query("phone") String phone,
                                                         @Query("groupId") String groupId, @Query("houseNum") String houseNum,
                                                         @Query("userId") String userId);
}
