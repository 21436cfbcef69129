/*
 * Carries the nine values of a parking-fee order; with no setters, only reflection fills them, and
 * they match ParkinglotApi.obtainPaymentCredentials except clientIp and metadata, which this order
 * does not carry.
 */
package com.midelia.zhwy.vo;

/**
 * The page's payParkingAction order.
 */
public class PayParkingBean {
    private String channel;
    private String orderNo;
    /**
     * Boxed Double, so an amount the page leaves out stays null rather than zero.
     */
    private Double amount;
    private String goodsTitle;
    private String goodsDescribe;
    private String feeType;
    private String custGlobalId;
    private String businessId;
    private String parkinglotCode;

    public String getChannel() {
        return channel;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Double getAmount() {
        return amount;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public String getGoodsDescribe() {
        return goodsDescribe;
    }

    public String getFeeType() {
        return feeType;
    }

    public String getCustGlobalId() {
        return custGlobalId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getParkinglotCode() {
        return parkinglotCode;
    }
}
