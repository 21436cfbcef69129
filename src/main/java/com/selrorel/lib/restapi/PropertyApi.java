package com.selrorel.lib.restapi;

import com.selrorel.lib.restapi.vo.basiccommon.Charge;
import com.selrorel.lib.restapi.vo.basiccommon.FamilyDeviceVo;
import com.selrorel.lib.restapi.vo.core.DataListValue;
import com.selrorel.lib.restapi.vo.core.DataValue;
import com.selrorel.lib.restapi.vo.core.ReturnValue;
import com.selrorel.lib.restapi.vo.property.DevicePasswordVo;
import com.selrorel.lib.restapi.vo.property.CheckinQueueVo;
import com.selrorel.lib.restapi.vo.property.LoginUserVo;
import com.selrorel.lib.restapi.vo.property.PrivilegeDeviceVo;
import com.selrorel.lib.restapi.vo.property.ProjectVo;
import com.selrorel.lib.restapi.vo.property.ProprietorSingleHouseVo;
import com.selrorel.lib.restapi.vo.property.ResidentVo;
import com.selrorel.lib.restapi.vo.property.UserHouseVo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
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

    /**
     * 可视门禁：接通
     */
    @FormUrlEncoded
    @POST("/api/property/guard/connect")
    Observable<ReturnValue> connect(@Field("devId") String devId);

    /**
     * 可视门禁：开门
     */
    @FormUrlEncoded
    @POST("/api/property/guard/openDoor")
    Observable<ReturnValue> openDoor(@Field("devId") String devId, @Field("householderId") String householderId,
                                     @Field("householdType") String householdType, @Field("openType") String openType);

    /**
     * 语音开门
     */
    @FormUrlEncoded
    @POST("/api/property/guard/openDoorByCustGlobalId")
    Observable<DataValue<String>> openDoorByCustGlobalId(@Field("devId") String devId, @Field("openType") String openType,
                                                         @Field("custGlobalId") String custGlobalId);

    /**
     * 用户有权限的门禁
     */
    @GET("/api/property/guard/findPrivilegeDeviceList")
    Observable<DataListValue<PrivilegeDeviceVo>> findPrivilegeDeviceList(@Query("custGlobalId") String custGlobalId,
                                                                         @Query("deviceType") String deviceType);

    /**
     * 入住办理排队
     */
    @GET("/api/property/checkin/getCheckinQueue")
    Observable<DataValue<CheckinQueueVo>> getCheckinQueue(@Query("projectId") String projectId, @Query("houseId") String houseId,
                                                          @Query("userId") String userId);

    /**
     * 房屋的家居设备
     */
    @GET("/api/property/device/listFamilyDevices")
    Observable<DataListValue<FamilyDeviceVo>> listFamilyDevices(@Query("projectId") String projectId, @Query("houseNum") String houseNum,
                                                                @Query("globalId") String globalId);

    /**
     * 物业费支付凭据
     */
    @FormUrlEncoded
    @POST("/api/property/pay/obtainPaymentCredentials")
    Observable<DataValue<Charge>> obtainPaymentCredentials(@Field("channel") String channel, @Field("orderNo") String orderNo,
                                                           @Field("amount") Double amount, @Field("goodsTitle") String goodsTitle,
                                                           @Field("goodsDescribe") String goodsDescribe, @Field("clientIp") String clientIp,
                                                           @Field("metadata") String metadata, @Field("projectId") String projectId,
                                                           @Field("houseNum") String houseNum, @Field("yearofmonth") String yearofmonth,
                                                           @Field("custGlobalId") String custGlobalId, @Field("openId") String openId);

    /**
     * 全部小区
     */
    @GET("/api/property/project/getAllProject")
    Observable<DataListValue<ProjectVo>> getAllProject();

    /**
     * 房屋的业主
     */
    @GET("/api/property/house/getProprietor")
    Observable<DataValue<ProprietorSingleHouseVo>> getProprietor(@Query("projectId") String projectId, @Query("houseNum") String houseNum);

    /**
     * 房屋的住户
     */
    @GET("/api/property/house/getResidentList")
    Observable<DataListValue<ResidentVo>> getResidentList(@Query("projectId") String projectId, @Query("houseNum") String houseNum);

    /**
     * 管理员开门记录
     */
    @FormUrlEncoded
    @POST("/api/property/guard/saveAdministratorOpenDoorRecord")
    Observable<ReturnValue> saveAdministratorOpenDoorRecord(@Field("deviceSn") String deviceSn, @Field("staffId") String staffId,
                                                            @Field("openTime") String openTime);
}
