package com.selrorel.lib.restapi;

import com.selrorel.lib.restapi.vo.core.DataValue;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 公共服务：文件存储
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
}
