package com.selrorel.lib.restapi;

import com.selrorel.lib.restapi.vo.basiccommon.FamilyMemberVo;
import com.selrorel.lib.restapi.vo.core.DataListValue;
import com.selrorel.lib.restapi.vo.core.DataValue;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 公共服务：文件存储，家庭成员
 */
public interface CommonApi {

    /**
     * 上传图片，返回其地址
     */
    @POST("/api/common/oss/uploadFileToOss")
    Observable<DataValue<String>> uploadFileToOss(@Body RequestBody file);

    /**
     * 上传录音，返回其地址
     */
    @POST("/api/common/oss/uploadVoiceFileToOss")
    Observable<DataValue<String>> uploadVoiceFileToOss(@Body RequestBody file);

    /**
     * 用户所在家庭的成员
     */
    @GET("/api/common/family/findFamilyMembers")
    Observable<DataListValue<FamilyMemberVo>> findFamilyMembers(@Query("custGlobalId") String custGlobalId);
}
