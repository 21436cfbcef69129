/*
 * Declares the client side of a shared back-end REST API as a Retrofit service interface. It
 * covers accounts and SMS codes, devices and gateways, families, scenes, health settings, readings
 * and uploads, the stick, app modules, voice messages, user statistics, alarms and payment.
 * Retrofit builds the implementation at runtime: GET methods turn their arguments into query
 * parameters, form-encoded POST methods turn them into form fields, and each call returns an rx
 * Observable of the wrapper that the configured converter decodes (ReturnValue, DataValue,
 * DataListValue or DataPageValue). The interface holds no state and enforces no call order. Every
 * path starts with a slash, so Retrofit resolves it against the host of the base URL and drops any
 * path segment that base URL carries.
 */
package com.selrorel.lib.restapi;

import com.selrorel.lib.restapi.vo.basiccommon.AlarmVo;
import com.selrorel.lib.restapi.vo.basiccommon.AppAdvVo;
import com.selrorel.lib.restapi.vo.basiccommon.AppModuleCustomVo;
import com.selrorel.lib.restapi.vo.basiccommon.AppModuleOemAndUserCompVo;
import com.selrorel.lib.restapi.vo.basiccommon.AppModuleOemVo;
import com.selrorel.lib.restapi.vo.basiccommon.AppMsgSettingVo;
import com.selrorel.lib.restapi.vo.basiccommon.AppReleaseVo;
import com.selrorel.lib.restapi.vo.basiccommon.AppShortcutVo;
import com.selrorel.lib.restapi.vo.basiccommon.BoxRunStatusVo;
import com.selrorel.lib.restapi.vo.basiccommon.Charge;
import com.selrorel.lib.restapi.vo.basiccommon.CustCertificateVo;
import com.selrorel.lib.restapi.vo.basiccommon.CustLoginVo;
import com.selrorel.lib.restapi.vo.basiccommon.CustomerVo;
import com.selrorel.lib.restapi.vo.basiccommon.DetectItemResultVo;
import com.selrorel.lib.restapi.vo.basiccommon.DetectResultVo;
import com.selrorel.lib.restapi.vo.basiccommon.DeviceCmdVo;
import com.selrorel.lib.restapi.vo.basiccommon.DevicePrivMsgVo;
import com.selrorel.lib.restapi.vo.basiccommon.DeviceTypeVo;
import com.selrorel.lib.restapi.vo.basiccommon.DeviceUserVo;
import com.selrorel.lib.restapi.vo.basiccommon.DeviceVo;
import com.selrorel.lib.restapi.vo.basiccommon.FamilyAreaHumitureVo;
import com.selrorel.lib.restapi.vo.basiccommon.FamilyDeviceVo;
import com.selrorel.lib.restapi.vo.basiccommon.FamilyJoinDetailVo;
import com.selrorel.lib.restapi.vo.basiccommon.FamilyMemberVo;
import com.selrorel.lib.restapi.vo.basiccommon.FamilyVo;
import com.selrorel.lib.restapi.vo.basiccommon.HealthDetectDataVo;
import com.selrorel.lib.restapi.vo.basiccommon.HealthDetectMsgVo;
import com.selrorel.lib.restapi.vo.basiccommon.HealthDetectOnBo2Vo;
import com.selrorel.lib.restapi.vo.basiccommon.HealthDetectOnBpVo;
import com.selrorel.lib.restapi.vo.basiccommon.HealthDetectOnBsVo;
import com.selrorel.lib.restapi.vo.basiccommon.HealthDetectOnBtVo;
import com.selrorel.lib.restapi.vo.basiccommon.HealthDetectOnFatVo;
import com.selrorel.lib.restapi.vo.basiccommon.HealthDetectOnHrVo;
import com.selrorel.lib.restapi.vo.basiccommon.HealthDetectOnTcVo;
import com.selrorel.lib.restapi.vo.basiccommon.HealthDetectOnUaVo;
import com.selrorel.lib.restapi.vo.basiccommon.HealthDetectOnWgtVo;
import com.selrorel.lib.restapi.vo.basiccommon.HeartRateVo;
import com.selrorel.lib.restapi.vo.basiccommon.JudgmentStandardVo;
import com.selrorel.lib.restapi.vo.basiccommon.LinkageSceneVo;
import com.selrorel.lib.restapi.vo.basiccommon.LockOpenLogVo;
import com.selrorel.lib.restapi.vo.basiccommon.MorningCallVo;
import com.selrorel.lib.restapi.vo.basiccommon.PositionVo;
import com.selrorel.lib.restapi.vo.basiccommon.PushedMsgVo;
import com.selrorel.lib.restapi.vo.basiccommon.Refund;
import com.selrorel.lib.restapi.vo.basiccommon.RegisterDeviceCodeVo;
import com.selrorel.lib.restapi.vo.basiccommon.RoomLabelVo;
import com.selrorel.lib.restapi.vo.basiccommon.SceneVo;
import com.selrorel.lib.restapi.vo.basiccommon.SmsTemplateVo;
import com.selrorel.lib.restapi.vo.basiccommon.SpecialDiseaseVo;
import com.selrorel.lib.restapi.vo.basiccommon.StickDataVo;
import com.selrorel.lib.restapi.vo.basiccommon.StickDetectDataVo;
import com.selrorel.lib.restapi.vo.basiccommon.StickVo;
import com.selrorel.lib.restapi.vo.basiccommon.SysDictVo;
import com.selrorel.lib.restapi.vo.basiccommon.TenantLiveVo;
import com.selrorel.lib.restapi.vo.basiccommon.UserDiseaseVo;
import com.selrorel.lib.restapi.vo.basiccommon.UserInfoActiveVo;
import com.selrorel.lib.restapi.vo.basiccommon.UserInfoAllOemCodeVo;
import com.selrorel.lib.restapi.vo.basiccommon.UserInfoByDay;
import com.selrorel.lib.restapi.vo.basiccommon.UserOemInfoVo;
import com.selrorel.lib.restapi.vo.basiccommon.UserRunDataVo;
import com.selrorel.lib.restapi.vo.basiccommon.UserVo;
import com.selrorel.lib.restapi.vo.basiccommon.VoiceMessageVo;
import com.selrorel.lib.restapi.vo.core.DataListValue;
import com.selrorel.lib.restapi.vo.core.DataPageValue;
import com.selrorel.lib.restapi.vo.core.DataValue;
import com.selrorel.lib.restapi.vo.core.ReturnValue;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 基础公共服务
 */
public interface BasicCommonApi {

    /**
     * 验证码发送
     *
     * @param phone    手机号
     * @param action   验证用户注册（regist）；找回密码（chgpass）；指纹绑定（finbind）
     * @param oemCode
     * @return
     */
    @FormUrlEncoded
    @POST("/api/base/sms/getVerifyCode")
    Observable<DataValue<String>> getVerifyCode(@Field("phoneNum") String phone, @Field("action") String action, @Field("oemCode") String oemCode);

    /**
     * 通用发送验证码接口
     *
     * @param phoneNum    手机号
     * @param action      短信场景模块
     * @param paramString 预设参数(带分隔符)
     * @return
     */
    @FormUrlEncoded
    @POST("/api/base/sms/send")
    Observable<ReturnValue> send(@Field("phoneNum") String phoneNum, @Field("action") String action, @Field("paramString") String paramString, @Field("oemCode") String oemCode);

    /**
     * 验证验证码是否正确
     *
     * @param phoneNum
     * @param action
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("/api/base/sms/verifySmsCode")
    Observable<ReturnValue> verifySmsCode(@Field("phoneNum") String phoneNum, @Field("action") String action, @Field("code") String code);

    /**
     * 获取短信模板列表
     */
    @GET("/api/base/sms/getTemplates")
    Observable<DataListValue<SmsTemplateVo>> getTemplates();

    /**
     * H5统一登录接口
     *
     * @param mobile
     * @param password
     * @param oemCode
     * @param code
     * @param wxtype
     * @param encryptedData
     * @param iv
     * @return
     */
    @FormUrlEncoded
    @POST("/api/base/uc/wxUnifyAuth")
    Observable<DataValue<CustLoginVo>> wxUnifyAuth(@Field("mobile") String mobile, @Field("password") String password, @Field("oemCode") String oemCode,
                                                   @Field("code") String code, @Field("wxtype") String wxtype, @Field("encryptedData") String encryptedData,
                                                   @Field("iv") String iv);

    /**
     * 小程序登陆
     *
     * @param code          code
     * @param type          登录类型
     * @param encryptedData 加密数据
     * @param iv            iv
     * @return
     */
    @FormUrlEncoded
    @POST("/api/base/uc/miniProgramLogin")
    Observable<DataValue<CustLoginVo>> miniProgramLogin(@Field("code") String code, @Field("type") String type, @Field("encryptedData") String encryptedData, @Field("iv") String iv);

    /**
     * 第三方登陆
     *
     * @param code
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("/api/base/uc/thirdPartyLogin")
    Observable<DataValue<CustLoginVo>> thirdPartyLogin(@Field("code") String code, @Field("type") String type);

    /**
     * 根据ID查询用户信息
     */
    @GET("/api/base/uc/getUserById")
    Observable<DataValue<UserVo>> getUserById(@Query("userId") String userId);

    @FormUrlEncoded
    @POST("/api/base/uc/getCustomerByMobile")
    Observable<DataValue<UserVo>> getCustomerByMobile(@Field("mobile") String mobile, @Field("oemCode") String oemCode);


    /**
     * 根据手机号获取用户
     */
    @GET("/api/base/uc/getUserByMobile")
    Observable<DataValue<UserVo>> getUserByMobile(@Query("mobile") String mobile, @Query("oemCode") String oemCode);

    /**
     * 是否存在用户
     */
    @GET("/api/base/uc/isUserExist")
    Observable<DataValue<Boolean>> isUserExist(@Query("mobile") String mobile, @Query("oemCode") String oemCode);

    /**
     * 统一APP注册接口
     *
     * @param mobile
     * @param password
     * @param verifyCode
     * @param mobileId
     * @param mobileModel
     * @param appVersion
     * @param oemCode
     * @return
     */
    @FormUrlEncoded
    @POST("/api/base/uc/indepRegisterFinger")
    Observable<DataValue<CustomerVo>> indepRegisterFinger(@Field("mobile") String mobile, @Field("password") String password, @Field("verifyCode") String verifyCode,
                                                          @Field("mobileId") String mobileId, @Field("mobileModel") String mobileModel, @Field("appVersion") String appVersion,
                                                          @Field("oemCode") String oemCode, @Field("avatarUrl") String avatarUrl,
                                                          @Field("nickName") String nickName, @Field("isHave") Integer isHave);

    /**
     * 独立APP注册接口
     *
     * @param mobile
     * @param password
     * @param mobileId
     * @param mobileModel
     * @param appVersion
     * @return
     */
    @FormUrlEncoded
    @POST("/api/base/uc/indepLYRegisterFinger")
    Observable<DataValue<CustomerVo>> indepLYRegisterFinger(@Field("mobile") String mobile, @Field("password") String password, @Field("mobileId") String mobileId,
                                                            @Field("mobileModel") String mobileModel, @Field("appVersion") String appVersion);

    /**
     * 忘记密码
     *
     * @param mobile
     * @param password
     * @param verifyCode
     * @return
     */
    @FormUrlEncoded
    @POST("/api/base/uc/forgetPwd")
    Observable<ReturnValue> forgetPwd(@Field("mobile") String mobile, @Field("password") String password, @Field("code") String verifyCode);

    /**
     * 修改密码
     *
     * @param mobile       手机号
     * @param oldpassword  旧密码
     * @param newpassword  新密码
     * @return
     */
    @FormUrlEncoded
    @POST("/api/base/uc/changePwd")
    Observable<ReturnValue> changePwd(@Field("mobile") String mobile, @Field("oldpassword") String oldpassword, @Field("newpassword") String newpassword);

    /**
     * 根据客户密码是否正确
     *
     * @param mobile
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("/api/base/uc/checkPassword")
    Observable<ReturnValue> checkPassword(@Field("mobile") String mobile, @Field("password") String password);

    /**
     * 统一登录接口
     *
     * @param mobile
     * @param password
     * @param verifyCode
     * @param mobileId
     * @param mobileModel
     * @param appVersion
     * @param clientId
     * @param appCode
     * @return
     */
    @FormUrlEncoded
    @POST("/api/base/uc/unifyAuth")
    Observable<DataValue<CustLoginVo>> unifyAuth(@Field("mobile") String mobile, @Field("password") String password, @Field("verifyCode") String verifyCode,
                                                 @Field("mobileId") String mobileId, @Field("mobileModel") String mobileModel, @Field("appVersion") String appVersion,
                                                 @Field("clientId") String clientId, @Field("appCode") String appCode, @Field("oemCode") String oemCode,
                                                 @Field("code") String code, @Field("wxtype") String wxtype, @Field("encryptedData") String encryptedData,
                                                 @Field("iv") String iv, @Field("type") Integer type);

    /**
     * 更新固件app clientId码
     *
     * @param mobile
     * @param clientId
     * @param channel
     * @param oemCode
     * @return
     */
    @FormUrlEncoded
    @POST("/api/base/uc/updateFingerClientId")
    Observable<ReturnValue> updateFingerClientId(@Field("mobile") String mobile, @Field("clientId") String clientId, @Field("channel") String channel,
                                                 @Field("appCode") String appCode, @Field("oemCode") String oemCode);

    /**
     * 根据（获取）全局ID获取用户信息
     *
     * @param custGlobalId
     * @return
     */
    @GET("/api/base/uc/getCustByGlobalId")
    Observable<DataValue<CustomerVo>> getCustByGlobalId(@Query("custGlobalId") String custGlobalId);

    /**
     * 获取全局用户信息
     *
     * @param mobileOrNickname 手机号或昵称
     * @return
     */
    @GET("/api/base/uc/getByMobileOrNickname")
    Observable<DataListValue<CustomerVo>> getByMobileOrNickname(@Query("mobileOrNickname") String mobileOrNickname);

    /**
     * 修改客户信息
     *
     * @param custGlobalId
     * @param nickName
     * @param avatarUrl
     * @param email
     * @param sex
     * @param maritalStatus
     * @param height
     * @param weight
     * @return
     */
    @FormUrlEncoded
    @POST("/api/base/uc/modifyCust")
    Observable<ReturnValue> modifyCust(@Field("custGlobalId") String custGlobalId, @Field("nickName") String nickName, @Field("avatarUrl") String avatarUrl,
                                       @Field("email") String email, @Field("sex") String sex, @Field("maritalStatus") String maritalStatus,
                                       @Field("height") Double height, @Field("weight") Double weight, @Field("step") Double step,
                                       @Field("age") Integer age);

    /**
     * 更换手机号
     *
     * @param newMobile
     * @param oldMobile
     * @return
     */
    @FormUrlEncoded
    @POST("/api/base/uc/modifyMobile")
    Observable<ReturnValue> modifyMobile(@Field("newMobile") String newMobile, @Field("oldMobile") String oldMobile);

    /**
     * 获取APP需要提示的消息设置
     */
    @GET("/api/base/uc/getAppMsgSetting")
    Observable<DataValue<AppMsgSettingVo>> getAppMsgSetting(@Query("mobile") String mobile, @Query("appType") String appType);

    /**
     * 保存APP需要提示的消息设置
     */
    @FormUrlEncoded
    @POST("/api/base/uc/saveAppMsgSetting")
    Observable<ReturnValue> saveAppMsgSetting(@Field("mobile") String mobile, @Field("sound") String sound, @Field("popFlag") String popFlag,
                                              @Field("floatFlag") String floatFlag, @Field("lockFlag") String lockFlag, @Field("appType") String appType,
                                              @Field("wakeUp") String wakeUp);

    /**
     * 保存位置
     */
    @FormUrlEncoded
    @POST("/api/base/uc/saveLocation")
    Observable<ReturnValue> saveLocation(@Field("mobile") String mobile, @Field("longitude") String longitude, @Field("latitude") String latitude);


    /**
     * 获取过程中消息列表
     */
    @GET("/api/base/uc/getPagePushedMsgList")
    Observable<DataPageValue<PushedMsgVo>> getPagePushedMsgList(@Query("custGlobalId") String custGlobalId, @Query("pageSize") Integer pageSize, @Query("currPage") Integer currPage);

    /**
     * 获取过程中消息
     */
    @GET("/api/base/uc/getPagePushedMsg")
    Observable<DataValue<PushedMsgVo>> getPagePushedMsg(@Query("pushedMsgId") String pushedMsgId);

    /**
     * 提交用户反馈
     */
    @FormUrlEncoded
    @POST("/api/base/uc/createUserFeedback")
    Observable<ReturnValue> createUserFeedback(@Field("projectCode") String projectCode, @Field("houseNum") String houseNum, @Field("userName") String userName, @Field("mobile") String mobile, @Field("content") String content);


    //==============固件资源、蓝牙和设备通信

    /**
     * 创建设备命令
     */
    @FormUrlEncoded
    @POST("/api/base/finger/userDevice/createDeviceCmd")
    Observable<DataValue<DeviceCmdVo>> createDeviceCmd(@Field("mark") String mark, @Field("deviceGlobalId") String deviceGlobalId, @Field("title") String title, @Field("cmdCode") String cmdCode);

    /**
     * 根据设备类型获取设备命令
     */
    @GET("/api/base/finger/userDevice/getDeviceCmdList")
    Observable<DataListValue<DeviceCmdVo>> getDeviceCmdList(@Query("isAll") String isAll, @Query("deviceGlobalId") String deviceGlobalId);

    /**
     * 获取家庭房间以及该房间内的设备列表（包含TVBOX、遥控器设备和本身房间列表）
     */
    @GET("/api/base/finger/userDevice/listFamilyDevicesAndCmd")
    Observable<DataListValue<RoomLabelVo>> listFamilyDevicesAndCmd(@Query("familyId") String familyId, @Query("custGlobalId") String custGlobalId);


    /**
     * 删除设备命令
     */
    @FormUrlEncoded
    @POST("/api/base/finger/userDevice/deleteDeviceCmd")
    Observable<ReturnValue> deleteDeviceCmd(@Field("id") String id);

    /**
     * 学习设备命令
     */
    @GET("/api/base/finger/userDevice/studyDeviceCmd")
    Observable<ReturnValue> studyDeviceCmd(@Query("id") String id, @Query("deviceGlobalId") String deviceGlobalId, @Query("title") String title, @Query("cmdCode") String cmdCode);

    /**
     * 获取客户设备列表
     */
    @GET("/api/base/finger/userDevice/getDeviceUserList")
    Observable<DataListValue<DeviceUserVo>> getDeviceUserList(@Query("custGlobalId") String custGlobalId);

    /**
     * 保存客户对设备操作列表
     */
    @FormUrlEncoded
    @POST("/api/base/finger/userDevice/saveDeviceCustom")
    Observable<ReturnValue> saveDeviceCustom(@Field("custGlobalId") String custGlobalId, @Field("deviceGlobalId") String deviceGlobalId, @Field("customType") String customType, @Field("customValue") String customValue);


    /**
     * 获取设备信息
     */
    @GET("/api/base/finger/devicePriv/getDeviceByGlobalId")
    Observable<DataValue<DeviceVo>> getDeviceByGlobalId(@Query("deviceGlobalId") String deviceGlobalId);


    /**
     * 提交设备权限申请记录
     */
    @FormUrlEncoded
    @POST("/api/base/finger/devicePriv/applyDevicePriv")
    Observable<ReturnValue> applyDevicePriv(@Field("applicantId") String applicantId, @Field("applicantInfo") String applicantInfo, @Field("deviceGlobalId") String deviceGlobalId, @Field("recipientId") String recipientId);

    /**
     * 提交设备权限激活
     */
    @FormUrlEncoded
    @POST("/api/base/finger/devicePriv/addDevicePriv")
    Observable<ReturnValue> addDevicePriv(@Field("custGlobalId") String custGlobalId, @Field("deviceGlobalId") String deviceGlobalId, @Field("authUserGlobalId") String authUserGlobalId, @Field("validTime") String validTime);

    /**
     * 作废指定权限申请&取消激活
     */
    @FormUrlEncoded
    @POST("/api/base/finger/devicePriv/deleteDevicePriv")
    Observable<ReturnValue> deleteDevicePriv(@Field("custGlobalId") String custGlobalId, @Field("deviceGlobalIds") String deviceGlobalIds);

    /**
     * 获取当前客户已激活的设备
     */
    @GET("/api/base/finger/devicePriv/listDeviceActivate")
    Observable<DataListValue<DevicePrivMsgVo>> listDeviceActivate(@Query("familyId") String familyId, @Query("userGlobalId") String userGlobalId);


    /**
     * 获取当前客户所有设备
     */
    @GET("/api/base/finger/devicePriv/listAllDevice")
    Observable<DataListValue<DevicePrivMsgVo>> listAllDevice(@Query("familyId") String familyId, @Query("userGlobalId") String userGlobalId);

    /**
     * 情景联动场景
     */
    @GET("/api/base/scene/loadScenes4Family")
    Observable<DataListValue<SceneVo>> loadScenes4Family(@Query("familyId") String familyId, @Query("exclusiveSleep") String exclusiveSleep, @Query("exclusiveDefault") String exclusiveDefault);
    /**
     * 情景联动场景
     */
    @GET("/api/base/scene/loadProgramScenes4Family")
    Observable<DataListValue<SceneVo>> loadProgramScenes4Family(@Query("familyId") String familyId,  @Query("sceneType") String sceneType, @Query("exclusiveSleep") String exclusiveSleep, @Query("exclusiveDefault") String exclusiveDefault);

    /**
     * 获取当前家庭所绑定的房间和该房间内的设备
     */
    @GET("/api/base/finger/userDevice/listUserDevice")
    Observable<DataListValue<FamilyDeviceVo>> listUserDevice(@Query("familyId") String familyId, @Query("custGlobalId") String custGlobalId, @Query("emptyParent") String emptyParent, @Query("isCmd") String isCmd, @Query("isPriv") String isPriv, @Query("isActivate") String isActivate);

    /**
     * 获取当前家庭所绑定的房间和该房间内的设备
     */
    @GET("/api/base/scene/listUserLinkageSceneDevice")
    Observable<DataListValue<FamilyDeviceVo>> listUserLinkageSceneDevice(@Query("familyId") String familyId,  @Query("custGlobalId") String custGlobalId);

    /**
     * 获取当前所有家庭下客户绑定的房间和该房间内的设备
     */
    @GET("/api/base/finger/userDevice/getUserDeviceListByAllFamily")
    Observable<DataListValue<FamilyDeviceVo>> getUserDeviceListByAllFamily(@Query("custGlobalId") String custGlobalId, @Query("type") String type);


    /**
     * 根据家庭ID、房间标识获取空气检测信息（温度和湿度）
     */
    @GET("/api/base/finger/userDevice/getFamilyAreaHumiture")
    Observable<DataValue<FamilyAreaHumitureVo>> getFamilyAreaHumiture(@Query("familyId") String familyId, @Query("roomLaber") String roomLaber);

    /**
     * 获取开门记录
     */
    @GET("/api/base/finger/userDevice/getLockOpenLog")
    Observable<DataListValue<LockOpenLogVo>> getLockOpenLog(@Query("custGlobalId") String custGlobalId, @Query("currPage") Integer currPage, @Query("pageSize") Integer pageSize);

    /**
     * 恢复家庭网关遥控器设备关系
     */
    @GET("/api/base/finger/fire/setTvFireFlag")
    Observable<ReturnValue> setTvFireFlag(@Query("boxGlobalId") String boxGlobalId);


    /**
     * 取消家庭网关遥控器设备关系
     */
    @GET("/api/base/finger/fire/unTvFireFlag")
    Observable<ReturnValue> unTvFireFlag(@Query("boxGlobalId") String boxGlobalId);

    /**
     * 获取家庭网关遥控器关系
     */
    @GET("/api/base/finger/fire/getTvHistoryList")
    Observable<DataValue<List>> getTvHistoryList(@Query("gateWayId") String gateWayId);

    /**
     * 查询
     */
    @GET("/api/base/finger/fire/getAppHistoryListByDevice")
    Observable<DataValue<List>> getAppHistoryListByDevice(@Query("deviceGlobalId") String deviceGlobalId, @Query("time") String time);

    /**
     * 更新默认值列表ByFamliy
     */
    @GET("/api/base/finger/fire/updateFireDefaultValueByFamily")
    Observable<ReturnValue> updateFireDefaultValueByFamily(@Query("familyId") String familyId, @Query("type") String type, @Query("value") Double value);


    /**
     * 根据家庭ID获取家庭下的所有BOX信息
     */
    @GET("/api/base/finger/deviceStatus/listBoxRunStatusByFamilyId")
    Observable<DataListValue<BoxRunStatusVo>> listBoxRunStatusByFamilyId(@Query("familyId") String familyId);

    /**
     * TVBOX状态数据
     */
    @GET("/api/base/finger/deviceStatus/pushBoxRunStatus")
    Observable<ReturnValue> pushBoxRunStatus(@Query("deviceGlobalId") String deviceGlobalId);

    /**
     * TVBOX状态数据
     */
    @GET("/api/base/finger/deviceStatus/getBoxRunStatus")
    Observable<DataValue<BoxRunStatusVo>> getBoxRunStatus(@Query("deviceGlobalId") String deviceGlobalId);

    /**
     * 上报崩溃日志
     */
    @FormUrlEncoded
    @POST("/api/base/finger/deviceStatus/rptCrashLog")
    Observable<ReturnValue> rptCrashLog(@Field("terminalType") String terminalType, @Field("custGlobalId") String custGlobalId, @Field("boxGlobalId") String boxGlobalId,
                                        @Field("deviceModel") String deviceModel, @Field("osVersion") String osVersion, @Field("appVersion") String appVersion,
                                        @Field("logContent") String logContent, @Field("crashTime") String crashTime);

    /**
     * 获取设备分类
     */
    @GET("/api/base/finger/deviceRegister/getDeviceTypeList")
    Observable<DataListValue<DeviceTypeVo>> getDeviceTypeList(@Query("id") String id,
                                                              @Query("parentCode") String parentCode,
                                                              @Query("name") String name,
                                                              @Query("code") String code,
                                                              @Query("icon") String icon,
                                                              @Query("sortIndex") Integer sortIndex);



    /**
     * 根据绑定码获取家庭信息
     */
    @GET("/api/base/finger/familyUser/getFamily")
    Observable<DataValue<FamilyVo>> getFamily(@Query("projectCode") String projectCode,
                                              @Query("projectId") String projectId,
                                              @Query("houseNum") String houseNum);

    /**
     * 获取 新成员绑定家庭申请清单
     */
    @GET("/api/base/finger/familyUser/listFamilyJoin")
    Observable<DataListValue<FamilyJoinDetailVo>> listFamilyJoin(@Query("familyId") String familyId, @Query("custGlobalId") String custGlobalId);

    /**
     * 我申请的加入家庭
     */
    @GET("/api/base/finger/familyUser/myFamilyJoin")
    Observable<DataListValue<FamilyJoinDetailVo>> myFamilyJoin(@Query("custGlobalId") String custGlobalId);


    /**
     * 增加家庭成员
     */
    @FormUrlEncoded
    @POST("/api/base/finger/familyUser/addFamilyMember")
    Observable<ReturnValue> addFamilyMember(@Field("familyId") String familyId, @Field("custGlobalId") String custGlobalId);

    /**
     * 删除家庭成员
     */
    @FormUrlEncoded
    @POST("/api/base/finger/familyUser/deleteFamilyMember")
    Observable<ReturnValue> deleteFamilyMember(@Field("familyId") String familyId, @Field("custGlobalId") String custGlobalId);


    /**
     * 增加家庭管理员
     */
    @FormUrlEncoded
    @POST("/api/base/finger/familyUser/setAdmin")
    Observable<ReturnValue> setAdmin(@Field("familyId") String familyId, @Field("custGlobalId") String custGlobalId);

    /**
     * 删除家庭管理员
     */
    @FormUrlEncoded
    @POST("/api/base/finger/familyUser/deleteAdmin")
    Observable<ReturnValue> deleteAdmin(@Field("familyId") String familyId, @Field("custGlobalId") String custGlobalId);

    /**
     * 家庭所有成员
     */
    @GET("/api/base/finger/familyUser/listFamilyMembers")
    Observable<DataListValue<FamilyMemberVo>> listFamilyMembers(@Query("familyId") String familyId);

    /**
     * 申请绑定家庭
     * @param applicantId                申请人ID
     * @param applicantInfo             申请人信息
     * @param familyId                  家庭ID
     * @param recipientId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/base/finger/familyUser/createFamilyJoin")
    Observable<ReturnValue> createFamilyJoin(@Field("applicantId") String applicantId,@Field("applicantInfo") String applicantInfo,@Field("familyId") String familyId,@Field("recipientId") String recipientId);

    /**
     * 查询用户所有家庭信息
     * @param custGlobalId
     * @return
     */
    @GET("/api/base/finger/familyUser/findFamilyMembers")
    Observable<DataListValue<FamilyMemberVo>> findFamilyMembers(@Query("custGlobalId") String custGlobalId);

    /**
     * 同意加入家庭申请
     *
     * @param familyJoinId 家庭申请表ID
     * @return
     */
    @FormUrlEncoded
    @POST("/api/base/finger/familyUser/agreeFamilyJoin")
    Observable<ReturnValue> agreeFamilyJoin(@Field("familyJoinId") String familyJoinId);

    /**
     * 忽略加入家庭申请
     *
     * @param familyJoinId 家庭申请表ID
     * @return
     */
    @FormUrlEncoded
    @POST("/api/base/finger/familyUser/ignoreFamilyJoin")
    Observable<ReturnValue> ignoreFamilyJoin(@Field("familyJoinId") String familyJoinId);

    //==============固件申请
    /**
     * 根据包名获取APP发布信息
     */
    @GET("/api/base/common/getAppRelease")
    Observable<DataValue<AppReleaseVo>> getAppRelease(@Query("packageName") String packageName);

    /**
     * 增加APP下载次数
     */
    @FormUrlEncoded
    @POST("/api/base/common/incrAppDownloadNum")
    Observable<ReturnValue> incrAppDownloadNum(@Field("releaseId") Long releaseId);

    /**
     * 获取系统字典
     */
    @GET("/api/base/common/listSysDict")
    Observable<DataListValue<SysDictVo>> listSysDict(@Query("groupCode") String groupCode);

    /**
     * 新增APP快捷方式
     */
    @FormUrlEncoded
    @POST("/api/base/common/addAppShortcut")
    Observable<ReturnValue> addAppShortcut(@Field("id") Long id, @Field("userGlobalId") String userGlobalId, @Field("shortcutId") String shortcutId, @Field("type") String type, @Field("seq") Integer seq);

    /**
     * 删除APP快捷方式
     */
    @FormUrlEncoded
    @POST("/api/base/common/deleteAppShortcut")
    Observable<ReturnValue> deleteAppShortcut(@Field("id") Long id, @Field("userGlobalId") String userGlobalId, @Field("shortcutId") String shortcutId, @Field("type") String type, @Field("seq") Integer seq);

    /**
     * 获取用户的APP快捷方式
     */
    @GET("/api/base/common/listAppShortcutByUserGlobalId")
    Observable<DataListValue<AppShortcutVo>> listAppShortcutByUserGlobalId(@Query("id") Long id, @Query("userGlobalId") String userGlobalId, @Query("shortcutId") String shortcutId, @Query("type") String type, @Query("seq") Integer seq);

    /**
     * 根据ID获取APP广告
     */
    @GET("/api/base/finger/appAdv/getAppAdvById")
    Observable<DataValue<AppAdvVo>> getAppAdvById(@Query("id") Long id);

    /**
     * 获取APP广告列表
     */
    @GET("/api/base/finger/appAdv/listAppAdv")
    Observable<DataListValue<AppAdvVo>> listAppAdv(@Query("appCode") String appCode, @Query("projectCode") String projectCode, @Query("position") String position);

    /**
     * 根据应用编码和项目编码获取APP广告列表
     */
    @GET("/api/base/finger/appAdv/listAppAdvByAppCodeAndProjectCode")
    Observable<DataListValue<AppAdvVo>> listAppAdvByAppCodeAndProjectCode(@Query("appCode") String appCode, @Query("projectCode") String projectCode);

    //==============健康检测设备

    /**
     * 检查绑定状态
     */
    @GET("/api/base/finger/health/device/getHealthDeviceByGlobalId")
    Observable<DataValue<DeviceVo>> getHealthDeviceByGlobalId(@Query("deviceGlobalId") String deviceGlobalId);

    /**
     * 根据客户获取客户的健康设备列表
     */
    @GET("/api/base/finger/health/device/listHealthDevice")
    Observable<DataListValue<DeviceVo>> listHealthDevice(@Query("custGlobalId") String custGlobalId);

    @GET("/api/base/finger/healthDetectQuery/listHealthDetectMsg4UnReceive")
    Observable<DataListValue<HealthDetectMsgVo>> listHealthDetectMsg4UnReceive(@Query("custGlobalId") String custGlobalId);

    /**
     * Posts three separate form fields, custGlobalId, userId and busiId, to the healthDetectRpt
     * path rather than the healthDetectQuery path used by the listing above. A caller changing
     * either endpoint must keep the two prefixes apart. The reply is a plain ReturnValue, so
     * success or failure is all that comes back.
     */
    @FormUrlEncoded
    @POST("/api/base/healthDetectRpt/receiveHealthDetectMsg")
    Observable<ReturnValue> receiveHealthDetectMsg(@Field("custGlobalId") String custGlobalId, @Field("userId") String userId, @Field("busiId") String busiId);

    //==============健康设置

    @GET("/api/base/healthDetectSetup/getDisease")
    Observable<DataValue<SpecialDiseaseVo>> getDisease(@Query("custGlobalId") String custGlobalId);

    /**
     * Writes the two disease flags, isHypertension and isDiabetes, for a customer. Both are
     * strings forwarded exactly as given; this interface fixes no set of allowed values.
     * getDisease reads them back as a SpecialDiseaseVo from the same healthDetectSetup prefix, so
     * any value format the caller picks must match what that object decodes.
     */
    @FormUrlEncoded
    @POST("/api/base/healthDetectSetup/setDisease")
    Observable<ReturnValue> setDisease(@Field("custGlobalId") String custGlobalId, @Field("isHypertension") String isHypertension, @Field("isDiabetes") String isDiabetes);

    /**
     * Reads the customer's heart-rate setting as a HeartRateVo from the healthDetectSetup prefix.
     * This is the stored setting written by setHeartRate, not measured readings; those come from
     * queryHeartRates under the healthDetect prefix, which pages through HealthDetectOnHrVo
     * records.
     */
    @GET("/api/base/healthDetectSetup/getHeartRate")
    Observable<DataValue<HeartRateVo>> getHeartRate(@Query("custGlobalId") String custGlobalId);

    /**
     * Stores a heart-rate range as two string fields, min and max, sent exactly as passed. Any
     * numeric parsing or min-not-above-max ordering of the pair has to be handled before the call
     * or by the server, because nothing here inspects the values. For example, setHeartRate(id,
     * "60", "100") posts custGlobalId, min=60 and max=100 as form fields.
     */
    @FormUrlEncoded
    @POST("/api/base/healthDetectSetup/setHeartRate")
    Observable<ReturnValue> setHeartRate(@Field("custGlobalId") String custGlobalId, @Field("min") String min, @Field("max") String max);

    /**
     * Returns the step goal as DataValue of String rather than a number, matching the String that
     * setStepGoal sends. Callers that need arithmetic must parse the value themselves and decide
     * how to treat a null or non-numeric payload.
     */
    @GET("/api/base/healthDetectSetup/getStepGoal")
    Observable<DataValue<String>> getStepGoal(@Query("custGlobalId") String custGlobalId);

    /**
     * Posts the step goal as a single string form field named goal next to custGlobalId. Because
     * the goal is a String parameter, the compiler accepts any text, and the value reaches the
     * server unchanged.
     */
    @FormUrlEncoded
    @POST("/api/base/healthDetectSetup/setStepGoal")
    Observable<ReturnValue> setStepGoal(@Field("custGlobalId") String custGlobalId, @Field("goal") String goal);

    /**
     * Adds one disease record for a customer with five string form fields: diseaseCode,
     * diseaseLevel, status, symptom and the customer id. Any field passed as null is omitted from
     * the body rather than sent empty, which lets callers skip optional parts such as symptom.
     */
    @FormUrlEncoded
    @POST("/api/base/userDisease/addUserDisease")
    Observable<ReturnValue> addUserDisease(@Field("custGlobalId") String custGlobalId, @Field("diseaseCode") String diseaseCode, @Field("diseaseLevel") String diseaseLevel,
                                           @Field("status") String status, @Field("symptom") String symptom);

    @FormUrlEncoded
    @POST("/api/base/userDisease/delteUserDisease")
    Observable<ReturnValue> delteUserDisease(@Field("id") String id);

    @FormUrlEncoded
    @POST("/api/base/userDisease/getListUserDisease")
    Observable<DataListValue<UserDiseaseVo>> getListUserDisease(@Field("custGlobalId") String custGlobalId);

    //==============健康检测查询

    @GET("/api/base/healthDetect/getJudgmentStandard")
    Observable<DataValue<JudgmentStandardVo>> getJudgmentStandard(@Query("custGlobalId") String custGlobalId, @Query("type") String type);

    /**
     * Pages through blood-oxygen records. It is the first of nine paged health queries here, each
     * taking custGlobalId, currentPage and pageSize in that order. Retrofit writes the query
     * parameters in declaration order and turns the Integers into text, so queryBloodOxygens(id,
     * 1, 20) requests queryBloodOxygens?custGlobalId=...&currentPage=1&pageSize=20.
     */
    @GET("/api/base/healthDetect/queryBloodOxygens")
    Observable<DataPageValue<HealthDetectOnBo2Vo>> queryBloodOxygens(@Query("custGlobalId") String custGlobalId, @Query("currentPage") Integer currentPage, @Query("pageSize") Integer pageSize);

    /**
     * Same paged shape as queryBloodOxygens, decoded into a DataPageValue of HealthDetectOnBpVo.
     * The page parameter here is named currentPage, while getLockOpenLog and getPagePushedMsgList
     * use currPage and listTableValueDataList uses page. Copying a call between groups needs the
     * name and argument order checked, not only the types.
     */
    @GET("/api/base/healthDetect/queryBloodPressures")
    Observable<DataPageValue<HealthDetectOnBpVo>> queryBloodPressures(@Query("custGlobalId") String custGlobalId, @Query("currentPage") Integer currentPage, @Query("pageSize") Integer pageSize);

    /**
     * Pages blood-sugar records for a customer as HealthDetectOnBsVo. These are the stored
     * readings; new ones are uploaded through either rptBloodSugar overload, both of which reply
     * with a DataValue of String rather than a bare ReturnValue.
     */
    @GET("/api/base/healthDetect/queryBloodSugars")
    Observable<DataPageValue<HealthDetectOnBsVo>> queryBloodSugars(@Query("custGlobalId") String custGlobalId, @Query("currentPage") Integer currentPage, @Query("pageSize") Integer pageSize);

    /**
     * Pages body-temperature records as HealthDetectOnBtVo with the same three query parameters as
     * the other paged health queries. A null currentPage or pageSize is dropped from the URL by
     * Retrofit, so paging then falls to whatever the server does when the parameter is absent.
     */
    @GET("/api/base/healthDetect/queryBodyTemps")
    Observable<DataPageValue<HealthDetectOnBtVo>> queryBodyTemps(@Query("custGlobalId") String custGlobalId, @Query("currentPage") Integer currentPage, @Query("pageSize") Integer pageSize);

    /**
     * Returns the detail of a customer's detection result as an unpaged list of
     * DetectItemResultVo, keyed only by custGlobalId. Unlike queryUserDetectResult, which takes a
     * userId and returns one DetectResultVo, this call yields item-level entries, so the two are
     * not interchangeable.
     */
    @GET("/api/base/healthDetect/queryDetectResultDetail")
    Observable<DataListValue<DetectItemResultVo>> queryDetectResultDetail(@Query("custGlobalId") String custGlobalId);

    /**
     * Pages body-fat records as HealthDetectOnFatVo. The matching upload is rptFat, which posts
     * fatPercent, waterPercent, musclePercent and viscusFatLevel. This query returns whatever the
     * server stored from those uploads, in pages of pageSize starting at currentPage.
     */
    @GET("/api/base/healthDetect/queryFats")
    Observable<DataPageValue<HealthDetectOnFatVo>> queryFats(@Query("custGlobalId") String custGlobalId, @Query("currentPage") Integer currentPage, @Query("pageSize") Integer pageSize);

    /**
     * Fetches a single HealthDetectMsgVo keyed by userId, not custGlobalId, from a path spelled
     * queryFinallHealthDetect. It decodes into the same message type that
     * listHealthDetectMsg4UnReceive returns as a list, but arrives as one DataValue.
     */
    @GET("/api/base/healthDetect/queryFinallHealthDetect")
    Observable<DataValue<HealthDetectMsgVo>> queryFinallHealthDetect(@Query("userId") String userId);

    /**
     * Pages measured heart-rate records as HealthDetectOnHrVo. It is distinct from getHeartRate,
     * which reads the min/max setting under healthDetectSetup. The readings come from uploads made
     * through rptHeartRate, which sends max, average and real-time values.
     */
    @GET("/api/base/healthDetect/queryHeartRates")
    Observable<DataPageValue<HealthDetectOnHrVo>> queryHeartRates(@Query("custGlobalId") String custGlobalId, @Query("currentPage") Integer currentPage, @Query("pageSize") Integer pageSize);

    /**
     * Returns the latest detections of one kind as a list of HealthDetectDataVo, filtered by the
     * type query parameter. queryThisMonthDetect and queryThisYearDetect take the same two
     * parameters and decode into the same type; only the path picks the time span. The set of
     * valid type strings is not defined in this interface.
     */
    @GET("/api/base/healthDetect/queryLatestPartDetect")
    Observable<DataListValue<HealthDetectDataVo>> queryLatestPartDetect(@Query("custGlobalId") String custGlobalId, @Query("type") String type);

    /**
     * Returns detection results for a whole family as a list of DetectResultVo, keyed by familyId.
     * For one person, queryUserDetectResult takes a userId and returns a single DetectResultVo, so
     * the two calls use different keys for related data.
     */
    @GET("/api/base/healthDetect/queryMembersDetectResult")
    Observable<DataListValue<DetectResultVo>> queryMembersDetectResult(@Query("familyId") String familyId);

    /**
     * Month-scoped variant of queryLatestPartDetect with identical parameters, custGlobalId and
     * type. The same type string is expected to select the same kind of reading across the latest,
     * month and year calls, since all three share the HealthDetectDataVo result.
     */
    @GET("/api/base/healthDetect/queryThisMonthDetect")
    Observable<DataListValue<HealthDetectDataVo>> queryThisMonthDetect(@Query("custGlobalId") String custGlobalId, @Query("type") String type);

    /**
     * Year-scoped variant of the same pair of parameters. No date or range is passed; the period
     * is chosen by the endpoint path alone, so this interface gives no way to ask for a different
     * year.
     */
    @GET("/api/base/healthDetect/queryThisYearDetect")
    Observable<DataListValue<HealthDetectDataVo>> queryThisYearDetect(@Query("custGlobalId") String custGlobalId, @Query("type") String type);

    /**
     * Pages total-cholesterol records as HealthDetectOnTcVo. The method name is singular, unlike
     * most of its plural siblings, but it takes the same custGlobalId, currentPage and pageSize
     * arguments in the same order.
     */
    @GET("/api/base/healthDetect/queryTotalCholesterol")
    Observable<DataPageValue<HealthDetectOnTcVo>> queryTotalCholesterol(@Query("custGlobalId") String custGlobalId, @Query("currentPage") Integer currentPage, @Query("pageSize") Integer pageSize);

    /**
     * Pages uric-acid records as HealthDetectOnUaVo. New readings go through one of the two
     * rptUricAcid overloads, which post the value with a separate unit field, so each stored
     * record may carry its own unit.
     */
    @GET("/api/base/healthDetect/queryUricAcid")
    Observable<DataPageValue<HealthDetectOnUaVo>> queryUricAcid(@Query("custGlobalId") String custGlobalId, @Query("currentPage") Integer currentPage, @Query("pageSize") Integer pageSize);

    /**
     * Fetches one DetectResultVo for a single person keyed by userId. The family-wide
     * queryMembersDetectResult returns a list of the same type, so code that shows either can
     * share a renderer.
     */
    @GET("/api/base/healthDetect/queryUserDetectResult")
    Observable<DataValue<DetectResultVo>> queryUserDetectResult(@Query("userId") String userId);

    /**
     * Pages weight records as HealthDetectOnWgtVo and closes the paged-query group. Like the other
     * eight, it is a GET whose arguments all become URL query parameters, so the customer id
     * appears in the request line rather than in a body.
     */
    @GET("/api/base/healthDetect/queryWeights")
    Observable<DataPageValue<HealthDetectOnWgtVo>> queryWeights(@Query("custGlobalId") String custGlobalId, @Query("currentPage") Integer currentPage, @Query("pageSize") Integer pageSize);

    //==============健康检测上报

    @FormUrlEncoded
    @POST("/api/base/healthDetectRpt/rptBloodPressure")
    Observable<ReturnValue> rptBloodPressure(@Field("custGlobalId") String custGlobalId, @Field("tvboxId") String tvboxId, @Field("diastolicPress") String diastolicPress,
                                             @Field("systolicPress") String systolicPress, @Field("pulse") String pulse, @Field("deviceId") String deviceId,
                                             @Field("busiId") String busiId);

    /**
     * Five-argument rptBloodSugar posted to the healthDetect prefix. Java picks between the two
     * overloads by argument count at compile time, five Strings here against seven below. The
     * order here is custGlobalId, bloodSugar, isAfterMeal, deviceId, unit. The seven-argument form
     * puts unit before deviceId, and because every parameter is a String, a swap still compiles.
     */
    @FormUrlEncoded
    @POST("/api/base/healthDetect/rptBloodSugar")
    Observable<DataValue<String>> rptBloodSugar(@Field("custGlobalId") String custGlobalId, @Field("bloodSugar") String bloodSugar, @Field("isAfterMeal") String isAfterMeal,
                                                @Field("deviceId") String deviceId, @Field("unit") String unit);

    /**
     * Seven-argument rptBloodSugar posted to the healthDetectRpt prefix, adding tvboxId and busiId
     * to the five-field form. Retrofit keys each Method separately, so the overloads keep their
     * own paths and field lists. Both still decode into a DataValue of String.
     */
    @FormUrlEncoded
    @POST("/api/base/healthDetectRpt/rptBloodSugar")
    Observable<DataValue<String>> rptBloodSugar(@Field("custGlobalId") String custGlobalId, @Field("tvboxId") String tvboxId, @Field("bloodSugar") String bloodSugar,
                                                @Field("isAfterMeal") String isAfterMeal, @Field("unit") String unit, @Field("deviceId") String deviceId,
                                                @Field("busiId") String busiId);

    /**
     * Uploads a body temperature with the order custGlobalId, busiId, tvboxId, temperature,
     * deviceId. rptBloodPressure puts tvboxId second and busiId last, so arguments copied between
     * the report methods must be reordered by field name, not by position.
     */
    @FormUrlEncoded
    @POST("/api/base/healthDetectRpt/rptBodyTemp")
    Observable<ReturnValue> rptBodyTemp(@Field("custGlobalId") String custGlobalId, @Field("busiId") String busiId, @Field("tvboxId") String tvboxId,
                                        @Field("temperature") String temperature, @Field("deviceId") String deviceId);

    /**
     * Uploads one reading keyed only by the mac form field; unlike the other report methods, no
     * customer id is sent. respiratoryRate, heartRate, deviceOnLine and onBed are all strings
     * forwarded as given. saveDYQUserDevice posts the same mac field along with owner details.
     */
    @FormUrlEncoded
    @POST("/api/base/healthDetectRpt/rptDYQHealthData")
    Observable<ReturnValue> rptDYQHealthData(@Field("mac") String mac, @Field("respiratoryRate") String respiratoryRate, @Field("heartRate") String heartRate,
                                             @Field("deviceOnLine") String deviceOnLine, @Field("onBed") String onBed);

    /**
     * Sends a batch as one paramJson form field, so the caller must serialize the JSON before the
     * call. Form encoding then escapes it; for example an opening brace goes out as %7B and a
     * double quote as %22, and the server decodes them back before parsing.
     */
    @FormUrlEncoded
    @POST("/api/base/healthDetectRpt/rptDYQHealthListData")
    Observable<ReturnValue> rptDYQHealthListData(@Field("paramJson") String paramJson);

    /**
     * Uploads a body-composition reading with eight string fields in the order custGlobalId,
     * tvboxId, fatPercent, waterPercent, musclePercent, viscusFatLevel, deviceId, busiId. A null
     * value drops that field from the body, so a partial reading sends fewer fields rather than
     * empty ones.
     */
    @FormUrlEncoded
    @POST("/api/base/healthDetectRpt/rptFat")
    Observable<ReturnValue> rptFat(@Field("custGlobalId") String custGlobalId, @Field("tvboxId") String tvboxId, @Field("fatPercent") String fatPercent,
                                   @Field("waterPercent") String waterPercent, @Field("musclePercent") String musclePercent, @Field("viscusFatLevel") String viscusFatLevel,
                                   @Field("deviceId") String deviceId, @Field("busiId") String busiId);

    /**
     * Uploads heart-rate values as three strings, maxHeartRate, avgHeartRate and realHeartRate,
     * after custGlobalId, busiId and tvboxId, with deviceId last. The reply is a plain
     * ReturnValue, unlike the blood-sugar, cholesterol and uric-acid uploads, which return a
     * DataValue of String.
     */
    @FormUrlEncoded
    @POST("/api/base/healthDetectRpt/rptHeartRate")
    Observable<ReturnValue> rptHeartRate(@Field("custGlobalId") String custGlobalId, @Field("busiId") String busiId, @Field("tvboxId") String tvboxId,
                                         @Field("maxHeartRate") String maxHeartRate, @Field("avgHeartRate") String avgHeartRate, @Field("realHeartRate") String realHeartRate,
                                         @Field("deviceId") String deviceId);

    /**
     * Four-argument rptTotalCholesterol posted to the healthDetect prefix, with the order
     * custGlobalId, totalCholesterol, unit, deviceId. It is told apart from the six-argument
     * overload only by argument count, so adding or dropping a parameter on either one can
     * silently change which endpoint a call reaches.
     */
    @FormUrlEncoded
    @POST("/api/base/healthDetect/rptTotalCholesterol")
    Observable<DataValue<String>> rptTotalCholesterol(@Field("custGlobalId") String custGlobalId, @Field("totalCholesterol") String totalCholesterol, @Field("unit") String unit,
                                                      @Field("deviceId") String deviceId);

    /**
     * Six-argument rptTotalCholesterol to healthDetectRpt, ordered custGlobalId, busiId,
     * totalCholesterol, unit, tvboxId, deviceId. The six-argument rptUricAcid orders the same ids
     * differently (custGlobalId, busiId, tvboxId, value, unit, deviceId), so the two cannot share
     * a call template by position.
     */
    @FormUrlEncoded
    @POST("/api/base/healthDetectRpt/rptTotalCholesterol")
    Observable<DataValue<String>> rptTotalCholesterol(@Field("custGlobalId") String custGlobalId, @Field("busiId") String busiId, @Field("totalCholesterol") String totalCholesterol,
                                                      @Field("unit") String unit, @Field("tvboxId") String tvboxId, @Field("deviceId") String deviceId);

    /**
     * Four-argument rptUricAcid to the healthDetect prefix, with the same field layout as the
     * four-argument cholesterol upload: custGlobalId, value, unit, deviceId. It replies with a
     * DataValue of String.
     */
    @FormUrlEncoded
    @POST("/api/base/healthDetect/rptUricAcid")
    Observable<DataValue<String>> rptUricAcid(@Field("custGlobalId") String custGlobalId, @Field("uricAcid") String uricAcid, @Field("unit") String unit,
                                              @Field("deviceId") String deviceId);

    @FormUrlEncoded
    @POST("/api/base/healthDetectRpt/rptUricAcid")
    Observable<DataValue<String>> rptUricAcid(@Field("custGlobalId") String custGlobalId, @Field("busiId") String busiId, @Field("tvboxId") String tvboxId,
                                              @Field("uricAcid") String uricAcid, @Field("unit") String unit, @Field("deviceId") String deviceId);

    /**
     * Uploads a weight with custGlobalId, tvboxId, weight, deviceId and busiId, in that order.
     * Here busiId comes last, as in rptBloodPressure and rptFat, while rptBodyTemp, rptHeartRate
     * and the six-argument rptTotalCholesterol and rptUricAcid take it second.
     */
    @FormUrlEncoded
    @POST("/api/base/healthDetectRpt/rptWeight")
    Observable<ReturnValue> rptWeight(@Field("custGlobalId") String custGlobalId, @Field("tvboxId") String tvboxId, @Field("weight") String weight,
                                      @Field("deviceId") String deviceId, @Field("busiId") String busiId);

    /**
     * Registers owner details against a mac under the finger/userDevice prefix as six form fields:
     * mac, userName, mobile, idNum, sex and address. Because this is a form-encoded POST, these
     * personal values travel in the request body instead of the URL, unlike the GET lookups in
     * this interface.
     */
    @FormUrlEncoded
    @POST("/api/base/finger/userDevice/saveDYQUserDevice")
    Observable<ReturnValue> saveDYQUserDevice(@Field("mac") String mac, @Field("userName") String userName, @Field("mobile") String mobile,
                                              @Field("idNum") String idNum, @Field("sex") String sex, @Field("address") String address);

    //==============拐杖

    @FormUrlEncoded
    @POST("/api/base/stick/stickBind2User")
    Observable<DataValue<String>> stickBind2User(@Field("custGlobalId") String custGlobalId, @Field("mac") String mac, @Field("name") String name, @Field("mobile") String mobile);

    /**
     * Lists the sticks bound to a customer as StickVo. The path segment is spelled
     * stickGetByCustGloblId while the query parameter is custGlobalId, and the server needs both
     * spellings exactly as written. The other stick calls take the stick's own id in a parameter
     * named id.
     */
    @GET("/api/base/stick/stickGetByCustGloblId")
    Observable<DataListValue<StickVo>> stickGetByCustGloblId(@Query("custGlobalId") String custGlobalId);

    /**
     * Fetches one stick by id as a StickVo. The parameter name is the bare id, not stickId, so the
     * query string reads id=..., matching the form field name used by stickSetNumber,
     * stickSetSosPhone and stickUnbind.
     */
    @GET("/api/base/stick/stickGetByStickId")
    Observable<DataValue<StickVo>> stickGetByStickId(@Query("id") String id);

    /**
     * Lists stick detection data between startTime and endTime, both plain strings URL-encoded by
     * Retrofit. This interface fixes no time format, and a null bound is left out of the URL, so
     * the server then sees only the other bound or neither.
     */
    @GET("/api/base/stick/stickGetDetectList")
    Observable<DataListValue<StickDetectDataVo>> stickGetDetectList(@Query("id") String id, @Query("startTime") String startTime, @Query("endTime") String endTime);

    /**
     * Returns the stick's latest general data as a StickDataVo. This is a different type from
     * stickGetLatestDetectData, which returns a StickDetectDataVo, so the two calls are not
     * interchangeable even though both take only the stick id.
     */
    @GET("/api/base/stick/stickGetLatestData")
    Observable<DataValue<StickDataVo>> stickGetLatestData(@Query("id") String id);

    /**
     * Returns the single most recent detection as a StickDetectDataVo, the same type that
     * stickGetDetectList returns as a list over a time range. A view can therefore show both the
     * latest item and the history with one model.
     */
    @GET("/api/base/stick/stickGetLatestDetectData")
    Observable<DataValue<StickDetectDataVo>> stickGetLatestDetectData(@Query("id") String id);

    /**
     * Returns the stick's positions as a list of PositionVo for the window from startTime to
     * endTime. It takes the same three query parameters in the same order as stickGetDetectList,
     * so one time range can feed both calls.
     */
    @GET("/api/base/stick/stickGetTrail")
    Observable<DataListValue<PositionVo>> stickGetTrail(@Query("id") String id, @Query("startTime") String startTime, @Query("endTime") String endTime);

    /**
     * Sets the stick's number with the form fields id and stickNumber. The number is a String, so
     * leading zeros or other characters reach the server unchanged instead of being lost to
     * numeric conversion.
     */
    @FormUrlEncoded
    @POST("/api/base/stick/stickSetNumber")
    Observable<ReturnValue> stickSetNumber(@Field("id") String id, @Field("stickNumber") String stickNumber);

    /**
     * Sets the SOS phone for a stick as the sosPhone form field. As a String it keeps any leading
     * zero or plus sign the caller supplies. A null value omits the field, so the request then
     * carries only the id.
     */
    @FormUrlEncoded
    @POST("/api/base/stick/stickSetSosPhone")
    Observable<ReturnValue> stickSetSosPhone(@Field("id") String id, @Field("sosPhone") String sosPhone);

    /**
     * Unbinds a stick using only its id. stickUnbindByCustGlobalId sends the same id together with
     * custGlobalId, so the server can scope the unbind to one customer's binding rather than to
     * the stick as a whole.
     */
    @FormUrlEncoded
    @POST("/api/base/stick/stickUnbind")
    Observable<ReturnValue> stickUnbind(@Field("id") String id);

    /**
     * Unbinds a stick for one customer by posting both id and custGlobalId. Passing a null
     * custGlobalId drops that field, which leaves a body identical to stickUnbind, yet it still
     * goes to this separate endpoint.
     */
    @FormUrlEncoded
    @POST("/api/base/stick/stickUnbindByCustGlobalId")
    Observable<ReturnValue> stickUnbindByCustGlobalId(@Field("id") String id, @Field("custGlobalId") String custGlobalId);

    /**
     * 获取智能产品OEM列表
     */
    @GET("/api/base/finger/tenant/listOemLive")
    Observable<DataListValue<TenantLiveVo>> listOemLive(@Query("oemCode") String oemCode);

    //==============模块组装

    /**
     * 获取公共模块和定制模块
     */
    @GET("/api/base/module/listOemModuleByOemCodeAndAppCode")
    Observable<DataListValue<AppModuleOemVo>> listOemModuleByOemCodeAndAppCode(@Query("oemCode") String oemCode, @Query("appCode") String appCode, @Query("custGlobalId") String custGlobalId, @Query("terminalType") String terminalType);


    /**
     * 保存模块选择列表
     */
    @FormUrlEncoded
    @POST("/api/base/module/saveUserModuleList")
    Observable<ReturnValue> saveUserModuleList(@Field("custGlobalId") String custGlobalId, @Field("appCode") String appCode, @Field("moduleIdAndCustAndSeq") String moduleIdAndCustAndSeq);

    //==============跑步

    /**
     * 获取当前用户运动列表
     */
    @GET("/api/base/uc/getUserRunDataList")
    Observable<DataPageValue<UserRunDataVo>> getUserRunDataList(@Query("custGlobalId") String custGlobalId, @Query("operName") String operName, @Query("pageSize") Integer pageSize, @Query("currPage") Integer currPage);

    /**
     * 保存公共服务自定义模块 跑步记录
     */
    @FormUrlEncoded
    @POST("/api/base/uc/saveUserRunData")
    Observable<ReturnValue> saveUserRunData(@Field("custGlobalId") String custGlobalId, @Field("operName") String operName, @Field("operValue") String operValue);

    /**
     * 获取用户当前模块列表
     */
    @GET("/api/base/module/listUserModuleByOemCodeAndAppCodeAndCust")
    Observable<DataValue<AppModuleOemAndUserCompVo>> listUserModuleByOemCodeAndAppCodeAndCust(@Query("custGlobalId") String custGlobalId, @Query("oemCode") String oemCode, @Query("appCode") String appCode, @Query("terminalType") String terminalType);

    /**
     * 自定义模块
     */
    @GET("/api/base/module/listCustomModule")
    Observable<DataListValue<AppModuleCustomVo>> listCustomModule(@Query("custGlobalId") String custGlobalId, @Query("oemCode") String oemCode, @Query("appCode") String appCode);


    /**
     * 获取多份公共模块
     */
    @GET("/api/base/module/listOemModuleByOemCodeAndAppCodeAndCust")
    Observable<DataListValue<AppModuleOemVo>> listOemModuleByOemCodeAndAppCodeAndCust(@Query("oemCode") String oemCode, @Query("appCode") String appCode, @Query("custGlobalId") String custGlobalId, @Query("terminalType") String terminalType);


    /**
     * 新增设备
     */
    @FormUrlEncoded
    @POST("/api/base/finger/deviceRegister/registerDevice")
    Observable<DataValue<RegisterDeviceCodeVo>> registerDevice(@Field("familyId") String familyId,
                                                               @Field("regUser") String regUser,
                                                               @Field("name") String name,
                                                               @Field("roomLabel") String roomLabel,
                                                               @Field("type") String type,
                                                               @Field("subType") String subType,
                                                               @Field("subDeviceNum") Integer subDeviceNum,
                                                               @Field("subDeviceJson") String subDeviceJson,
                                                               @Field("manufacturer") String manufacturer, @Field("brandId") String brandId);


    /**
     * 创建设备
     */
    @FormUrlEncoded()
    @POST("/api/base/finger/deviceRegister/createDevice")
    Observable<ReturnValue> createDevice(@Field("exoticDeviceId") String exoticDeviceId,@Field("cmd") String cmd,
                                                   @Field("loopValue") String loopValue,@Field("brandId") String brandId,
                                                   @Field("regUser") String regUser,@Field("sn") String sn,
                                                   @Field("manufacturer") String manufacturer,@Field("produceDate") String produceDate,
                                                   @Field("name") String name,@Field("category") String category,
                                                   @Field("roomLabel") String roomLabel,@Field("type") String type,
                                                   @Field("subType") String subType,@Field("subDeviceNum") Integer subDeviceNum,
                                                   @Field("buyTime") String buyTime,@Field("remark") String remark);

    /**
     * 新增家庭设备
     */
    @FormUrlEncoded()
    @POST("/api/base/finger/deviceRegister/create")
    Observable<ReturnValue> create(@Field("busiId") String busiId,@Field("custGlobalId") String custGlobalId,@Field("tvboxGlobalId") String tvboxGlobalId,
                                   @Field("deviceGlobalId") String deviceGlobalId,@Field("busiType") String busiType);


    /**
     * 注册家庭设备验证
     * @param cmd
     * @return
     */
    @FormUrlEncoded
    @POST("/api/base/finger/deviceRegister/registerDeviceCheck")
    Observable<DataValue<RegisterDeviceCodeVo>> registerDeviceCheck(@Field("cmd") String cmd);

    /**
     * 激活网关
     */
    @FormUrlEncoded
    @POST("/api/base/finger/deviceRegister/activateDevice")
    Observable<DataValue<RegisterDeviceCodeVo>> activateDevice(@Field("familyId") String familyId, @Field("custGlobalId") String custGlobalId, @Field("globalId") String globalId);

    /**
     * 保存并激活TVBOX
     */
    @FormUrlEncoded
    @POST("/api/base/finger/deviceRegister/saveAndActiveTVBox")
    Observable<ReturnValue> saveAndActiveTVBox(@Field("WIRED_MAC") String wiredMac, @Field("WIRELESS_MAC") String wirelessMac, @Field("brandId") String brandId,
                                               @Field("community") String community, @Field("projectCode") String projectCode, @Field("batch") String batch,
                                               @Field("houseNum") String houseNum, @Field("oemCode") String oemCode);

    /**
     * Posts custGlobalId and deviceGlobalId to the xicooDeviceRegister endpoint and decodes a
     * RegisterDeviceCodeVo, the same result type as registerDevice, registerDeviceCheck,
     * activateDevice and registerRepeater. Unlike activateDevice and registerRepeater, it sends no
     * familyId field.
     */
    @FormUrlEncoded
    @POST("/api/base/finger/deviceRegister/xicooDeviceRegister")
    Observable<DataValue<RegisterDeviceCodeVo>> xicooDeviceRegister(@Field("custGlobalId") String custGlobalId, @Field("deviceGlobalId") String deviceGlobalId);


    /**
     * 批量删除网关
     */
    @FormUrlEncoded
    @POST("/api/base/finger/deviceRegister/deleteDeviceRegisterByCustGlobalId")
    Observable<ReturnValue> deleteDeviceRegisterByCustGlobalId(@Field("deviceGlobalId") String deviceGlobalId, @Field("custGlobalId") String custGlobalId);


    /**
     * 删除网关
     */
    @FormUrlEncoded
    @POST("/api/base/finger/deviceRegister/deleteDeviceRegister")
    Observable<ReturnValue> deleteDeviceRegister(@Field("deviceGlobalId") String deviceGlobalId);


    /**
     * 根据客户获取所有设备
     */
    @GET("/api/base/finger/deviceRepeater/listDeviceByCustGlobalId")
    Observable<DataListValue<DeviceVo>> listDeviceByCustGlobalId(@Query("custGlobalId") String custGlobalId, @Query("familyId") String familyId);


    /**
     * 变更为第二路由
     */
    @FormUrlEncoded
    @POST("/api/base/finger/deviceRepeater/changeToDeviceRepeater")
    Observable<ReturnValue> changeToDeviceRepeater(@Field("custGlobalId") String custGlobalId, @Field("globalId") String globalId, @Field("familyId") String familyId);

    /**
     * 保存关联关系
     */
    @FormUrlEncoded
    @POST("/api/base/finger/deviceRepeater/saveDeviceRepeater")
    Observable<ReturnValue> saveDeviceRepeater(@Field("custGlobalId") String custGlobalId, @Field("repeaterGlobalId") String repeaterGlobalId, @Field("deviceGlobalId") String deviceGlobalId, @Field("familyId") String familyId);

    /**
     * 根据设备的关联关系删除两台设备的关联信息
     */
    @FormUrlEncoded
    @POST("/api/base/finger/deviceRepeater/deleteDeviceRepeater")
    Observable<ReturnValue> deleteDeviceRepeater(@Field("custGlobalId") String custGlobalId, @Field("repeaterGlobalId") String repeaterGlobalId, @Field("deviceGlobalId") String deviceGlobalId, @Field("familyId") String familyId);

    /**
     * 当删除设备为子设备数量为1时修改为第二路由
     */
    @FormUrlEncoded
    @POST("/api/base/finger/deviceRepeater/updateDevice4DeleteRepeater")
    Observable<ReturnValue> updateDevice4DeleteRepeater(@Field("custGlobalId") String custGlobalId, @Field("globalId") String globalId, @Field("familyId") String familyId);

    /**
     * 根据网关全球ID 获取所有关联过该网关的设备列表
     */
    @GET("/api/base/finger/deviceRepeater/listDeviceRepeater")
    Observable<DataListValue<DeviceVo>> listDeviceRepeater(@Query("globalId") String globalId);

    /**
     * 根据网关（或第二路由器）和客户获取所有设备
     */
    @GET("/api/base/finger/deviceRepeater/listDevice4Repeater")
    Observable<DataListValue<DeviceVo>> listDevice4Repeater(@Query("custGlobalId") String custGlobalId, @Query("repeaterGlobalId") String repeaterGlobalId, @Query("familyId") String familyId);

    /**
     * 根据设备获取网关和设备关联关系
     */
    @FormUrlEncoded
    @POST("/api/base/finger/deviceRepeater/registerRepeater")
    Observable<DataValue<RegisterDeviceCodeVo>> registerRepeater(@Field("familyId") String familyId, @Field("custGlobalId") String custGlobalId, @Field("globalId") String globalId, @Field("repeaterGlobalId") String repeaterGlobalId);

    /**
     * 保存用户对应的情景
     */
    @GET("/api/base/scene/timeingLinkageScene")
    Observable<ReturnValue> timeingLinkageScene(@Query("deviceGlobalId") String deviceGlobalId);

    /**
     * 删除情景
     */
    @FormUrlEncoded
    @POST("/api/base/scene/deleteLinkageScene")
    Observable<ReturnValue> deleteLinkageScene(@Field("id") String id);

    /**
     * 更新联动场景
     */
    @FormUrlEncoded
    @POST("/api/base/scene/updateLinkageScene")
    Observable<ReturnValue> updateLinkageScene(@Field("id") String id,@Field("name") String name,@Field("picUrl") String picUrl,@Field("timingStart") String timingStart,@Field("timingEnd") String timingEnd,@Field("weekTime") String weekTime,@Field("custGlobalId") String custGlobalId,@Field("familyId") String familyId,@Field("status") String status,@Field("lockingStatus") String lockingStatus,@Field("deviceGlobalId") String deviceGlobalId,@Field("deviceType") String deviceType,@Field("linkageType") String linkageType,@Field("linkageAttribute") String linkageAttribute,@Field("repeat") String repeat,@Field("sceneType") String sceneType,@Field("timeDelayed") Integer timeDelayed,@Field("sceneItemStr") String sceneItemStr,@Field("linkageSceneItem") String linkageSceneItem);

    /**
     * 获取用户的事件场景列表
     */
    @GET("/api/base/scene/findLinkageScene")
    Observable<DataListValue<LinkageSceneVo>> findLinkageScene(@Query("familyId") String familyId);
    /**
     * 触发联动场景
     */
    @FormUrlEncoded
    @POST("/api/base/scene/triggerLinkageScene")
    Observable<ReturnValue> triggerLinkageScene(@Field("id") String id,@Field("custGlobalId") String custGlobalId);
    /**
     * 获取当前用户的指定事件场景
     */
    @GET("/api/base/scene/getLinkageScene")
    Observable<DataValue<LinkageSceneVo>> getLinkageScene(@Query("id") String id);

    /**
     * 保存早起神器
     */
    @FormUrlEncoded
    @POST("/api/base/uc/saveMorningCall")
    Observable<ReturnValue> saveMorningCall(@Field("id") String id,@Field("title") String title,@Field("timing") String timing,
                                            @Field("weekTime") String weekTime,@Field("terminalType") String terminalType,@Field("familyId") String familyId,
                                            @Field("musicName") String musicName,@Field("musicUrl") String musicUrl,@Field("sceneId") String sceneId,
                                            @Field("showName") String showName,@Field("showUrl") String showUrl,@Field("custGlobalId") String custGlobalId,
                                            @Field("trackRouteStart") String trackRouteStart,@Field("trackRouteEnd") String trackRouteEnd,
                                            @Field("healthTip") String healthTip,@Field("memo") String memo,@Field("weather") String weather,
                                            @Field("temperatureInfo") String temperatureInfo, @Field("status") String status, @Field("voiceIdList") String voiceIdList);

    /**
     * 获取具体的早起神器实体
     */
    @GET("/api/base/uc/getMorningCallById")
    Observable<DataValue<MorningCallVo>> getMorningCallById(@Query("id") String id);
    /**
     * 获取行程提醒列表
     */
    @GET("/api/base/uc/getMorningCallList")
    Observable<DataListValue<MorningCallVo>> getMorningCallList(@Query("custGlobalId") String custGlobalId,@Query("pageSize") Integer pageSize,@Query("currPage") Integer currPage);

    /**
     * 获取行程提醒列表
     */
    @GET("/api/base/uc/getMorningCallListByfamilyId")
    Observable<DataListValue<MorningCallVo>> getMorningCallListByfamilyId(@Query("familyId") String familyId,@Query("pageSize") Integer pageSize,@Query("currPage") Integer currPage);


    /**
     * 删除行程记录
     */
    @FormUrlEncoded
    @POST("/api/base/uc/deleteMorningCall")
    Observable<ReturnValue> deleteMorningCall(@Field("morningCallId") String morningCallId);

    //==============语音留言

    @FormUrlEncoded
    @POST("/api/base/common/rptVoiceMessage")
    Observable<DataValue<String>> rptVoiceMessage(@Field("busiType") String busiType, @Field("senderId") String senderId, @Field("receiveId") String receiveId,
                                                  @Field("messageFile") String messageFile, @Field("content") String content, @Field("recFamilyId") String recFamilyId,
                                                  @Field("msgLength") Integer msgLength);

    /**
     * Lists voice messages filtered by recFamilyId, senderId, receiveId and busiType, the same
     * names that rptVoiceMessage posts. Retrofit drops every null query value, so a caller can
     * pass only the filters it needs; for example, a null senderId leaves the URL with just the
     * other three parameters.
     */
    @GET("/api/base/common/getVoiceMessageList")
    Observable<DataListValue<VoiceMessageVo>> getVoiceMessageList(@Query("recFamilyId") String recFamilyId, @Query("senderId") String senderId, @Query("receiveId") String receiveId, @Query("busiType") String busiType);

    /**
     * Deletes one voice message by its id form field. The reply is a bare ReturnValue, so a caller
     * refreshing its list has to call getVoiceMessageList again to see the result.
     */
    @FormUrlEncoded
    @POST("/api/base/common/deleteVoiceMessage")
    Observable<ReturnValue> deleteVoiceMessage(@Field("id") String id);

    /**
     * Sends only the message id; no time value is passed, so any timestamp this endpoint records
     * is chosen on the server side. The reply is a plain ReturnValue carrying no updated time.
     */
    @FormUrlEncoded
    @POST("/api/base/common/updateVoiceMessageTime")
    Observable<ReturnValue> updateVoiceMessageTime(@Field("id") String id);


    /**
     * 激活多个OEM所有的自定义模块,并且给原来未订阅的用户取消订阅商城
     */
    @FormUrlEncoded
    @POST("/api/base/uc/setAppModuleOfMall")
    Observable<ReturnValue> setAppModuleOfMall(@Field("custGlobalId") String custGlobalId);

    /**
     * 获取证件信息
     */
    @GET("/api/base/uc/findCustCertificate")
    Observable<DataValue<CustCertificateVo>> findCustCertificate(@Query("custGlobalId") String custGlobalId,@Query("type") String type);

    /**
     * 添加证件信息
     */
    @FormUrlEncoded
    @POST("/api/base/uc/createCustCertificate")
    Observable<ReturnValue> createCustCertificate(@Field("custGlobalId") String custGlobalId,@Field("openId") String openId,@Field("mobile") String mobile,@Field("type") String type);

    //==============用户统计

    @GET("/api/base/finger/userInfo/userInfoActiveByAllOemCode")
    Observable<DataValue<UserInfoActiveVo>> userInfoActiveByAllOemCode(@Query("time") String time);

    /**
     * Returns active customers for a period as a list of CustomerVo, the same type the account
     * lookups use. Like every call in the statistics group, it takes a single time query string
     * whose format this interface does not fix.
     */
    @GET("/api/base/finger/userInfo/userInfoActiveCustomerVo")
    Observable<DataListValue<CustomerVo>> userInfoActiveCustomerVo(@Query("time") String time);

    /**
     * Returns active users broken down by day as a list of UserInfoByDay for the given time
     * string. This type name has no Vo suffix, unlike its neighbours, and the import line names it
     * exactly as written.
     */
    @GET("/api/base/finger/userInfo/userInfoActiveUserInfoByDay")
    Observable<DataListValue<UserInfoByDay>> userInfoActiveUserInfoByDay(@Query("time") String time);

    /**
     * Returns one UserInfoAllOemCodeVo aggregated over all OEM codes for the given time.
     * userInfoByOemCode returns a list of UserOemInfoVo for the same period instead of a single
     * total.
     */
    @GET("/api/base/finger/userInfo/userInfoByAllOemCode")
    Observable<DataValue<UserInfoAllOemCodeVo>> userInfoByAllOemCode(@Query("time") String time);

    /**
     * Returns per-OEM user statistics as a list of UserOemInfoVo for the given time. It takes no
     * oemCode filter, so every entry for the period comes back in one list for the caller to
     * split.
     */
    @GET("/api/base/finger/userInfo/userInfoByOemCode")
    Observable<DataListValue<UserOemInfoVo>> userInfoByOemCode(@Query("time") String time);

    /**
     * 获取规则表数据列表
     */
    @GET("/api/base/finger/dataTable/listTableValueDataList")
    Observable<DataPageValue<List>> listTableValueDataList(@Query("paramMap") String paramMap,@Query("tableId") String tableId,@Query("page") Integer page,
                                                           @Query("pageSize") Integer pageSize);

    /**
     * 同屏警情页面状态查询
     */
    @FormUrlEncoded
    @POST("/api/base/finger/fire/getFireAlarm")
    Observable<DataValue<AlarmVo>> getFireAlarm(@Field("id") String id);

    /**
     * 新增报警设备
     */
    @GET("/api/base/finger/fire/setAlarmDefaultValue")
    Observable<ReturnValue> setAlarmDefaultValue(@Query("familyId") String familyId,
                                                  @Query("defaultValue") String defaultValue,
                                                  @Query("type") String type);


    /**
     * 解绑设备
     */
    @GET("/api/base/finger/fire/deleteFireDefaultValue")
    Observable<ReturnValue> deleteFireDefaultValue(@Query("familyId") String familyId,
                                                      @Query("type") String type);

    /**
     * 根据ID取消解除警情
     * @param     globalId
     * @return
     */
    @GET("/api/base/finger/fire/unAlarmById")
    Observable<ReturnValue> unAlarmById(@Query("globalId") String  globalId);

    /**
     * 判断是否有警报器
     * @param     globalId
     * @return
     */
    @GET("/api/base/finger/fire/checkAlarmByGlobalId")
    Observable<ReturnValue> checkAlarmByGlobalId(@Query("globalId") String  globalId);

    /**
     * 根据Idtv端去除警情
     * @param     globalId
     * @return
     */
    @GET("/api/base/finger/fire/unAlarmByIdTv")
    Observable<ReturnValue> unAlarmByIdTv(@Query("globalId") String  globalId);

    /**
     * 根据家庭ID解除警情
     * @param     familyId
     * @return
     */
    @GET("/api/base/finger/fire/unAlarmByFamily")
    Observable<ReturnValue> unAlarmByFamily(@Query("familyId") String  familyId);

    /**
     * 同屏警情
     *
     * @param familyId  项目ID
     * @param localIp   房号
     * @param totalPage 页码
     * @param pageSize  每页显示条数
     * @param status    类型
     * @return
     */
    @FormUrlEncoded
    @POST("/api/base/finger/fire/getFireAlarmList")
    Observable<DataPageValue<AlarmVo>> getFireAlarmList(@Field("projectId") String familyId, @Field("houseNum") String localIp, @Field("page") Integer totalPage, @Field("row") Integer pageSize, @Field("type") String status);

    /**
     * 根据设备标识更新默认值
     */
    @GET("/api/base/finger/fire/updateFireDefaultValueById")
    Observable<ReturnValue> updateFireDefaultValueById(@Query("globalId") String globalId, @Query("type") String type, @Query("defaultValue") String defaultValue);

    /**
     * SDK创建订单(客户端支付第一步请求)
     * @param channel
     * @param amount
     * @param productId
     * @param oemCode
     * @param orderInfo 订单描述
     * @param clientIp APP客户端IP
     * @return
     */
    @FormUrlEncoded
    @POST("/api/base/pay/obtainPaymentCredentials")
        Observable<DataValue<Charge>> obtainPaymentCredentials(
            @Field("channel") String channel,
            @Field("amount") Double amount,
            @Field("clientIp") String clientIp,
            @Field("productId") String productId,
            @Field("oemCode") String oemCode,
            @Field("orderInfo") String orderInfo,
            @Field("payTime") String payTime, // 订单生成时间
            @Field("boxGlobalId") String boxGlobalId);

    /**
     * Posts a single chargeId form field to the pay prefix and returns a plain ReturnValue. The id
     * is a String, so whatever identifier the caller holds is passed through unchanged, and a null
     * value leaves the form body empty.
     */
    @FormUrlEncoded
    @POST("/api/base/pay/saveChargeRecord")
    Observable<ReturnValue> saveChargeRecord(@Field("chargeId") String chargeId);

    /**
     * 发起退款
     * @param orderId     订单号
     * @param goodsId     商品编号
     * @param amount      退款金额
     * @param description 退款描述
     */
    @FormUrlEncoded
    @POST("/api/base/pay/refund")
    Observable<DataValue<Refund>> refund(
            @Field("orderId") String orderId,
            @Field("goodsId") String goodsId,
            @Field("amount") Double amount,
            @Field("description") String description,
            @Field("oemCode") String  oemCode);

}
