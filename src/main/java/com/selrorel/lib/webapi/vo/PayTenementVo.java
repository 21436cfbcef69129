/*
 * Holds the nine text fields of a payTenement order. Only getters are declared, with no setters or
 * constructor, so every field stays null unless something writes the private fields directly.
 */
package com.selrorel.lib.webapi.vo;

/**
 * The page's payTenement order: the property fee of a house for a month.
 */
public class PayTenementVo {
    private String channel;
    private String orderNo;
    /**
     * The amount is kept as text, exactly as it arrived, and is never parsed to a number here.
     */
    private String amount;
    private String goodsTitle;
    private String goodsDescribe;
    private String projectId;
    private String houseNum;
    private String yearofmonth;
    private String custGlobalId;

    public String getChannel() {
        return channel;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getAmount() {
        return amount;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public String getGoodsDescribe() {
        return goodsDescribe;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getHouseNum() {
        return houseNum;
    }

    public String getYearofmonth() {
        return yearofmonth;
    }

    public String getCustGlobalId() {
        return custGlobalId;
    }
}
