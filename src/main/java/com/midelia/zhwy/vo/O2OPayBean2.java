/*
 * Carries channel, amount, product id, OEM code and order info, with no order id; the private
 * fields have no setters, so only reflection fills them, and an amount left out stays null.
 */
package com.midelia.zhwy.vo;

/**
 * The page's payAction order.
 */
public class O2OPayBean2 {
    private String channel;
    private Double amount;
    private String productId;
    private String oemCode;
    private String orderInfo;

    public String getChannel() {
        return channel;
    }

    public Double getAmount() {
        return amount;
    }

    public String getProductId() {
        return productId;
    }

    public String getOemCode() {
        return oemCode;
    }

    public String getOrderInfo() {
        return orderInfo;
    }
}
