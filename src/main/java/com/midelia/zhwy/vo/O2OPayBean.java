/*
 * Carries payment channel, amount, OEM code and order id; with no constructor arguments and no
 * setters, only reflection, as a JSON parser uses, can fill these private fields.
 */
package com.midelia.zhwy.vo;

/**
 * The page's payAction order (gswl build).
 */
public class O2OPayBean {
    private String channel;
    private Double amount;
    private String oemCode;
    private String orderId;

    public String getChannel() {
        return channel;
    }

    public Double getAmount() {
        return amount;
    }

    public String getOemCode() {
        return oemCode;
    }

    public String getOrderId() {
        return orderId;
    }
}
