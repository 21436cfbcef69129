package com.selrorel.lib.restapi;

import com.selrorel.lib.restapi.vo.basiccommon.Charge;
import com.selrorel.lib.restapi.vo.core.DataValue;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 停车场服务
 */
public interface ParkinglotApi {

    /**
     * 停车费支付凭据
     */
    @FormUrlEncoded
    @POST("/api/parkinglot/pay/obtainPaymentCredentials")
    Observable<DataValue<Charge>> obtainPaymentCredentials(@Field("channel") String channel, @Field("orderNo") String orderNo,
                                                           @Field("amount") Double amount, @Field("goodsTitle") String goodsTitle,
                                                           @Field("goodsDescribe") String goodsDescribe, @Field("clientIp") String clientIp,
                                                           @Field("metadata") String metadata, @Field("feeType") String feeType,
                                                           @Field("custGlobalId") String custGlobalId, @Field("businessId") String businessId,
                                                           @Field("parkinglotCode") String parkinglotCode);
}
