/*
 * Five independent string fields with getters and setters, all null until set; nothing here
 * validates or links them, so the caller must fill each one the upload needs.
 */
package com.midelia.zhwy.data.ro;

/**
 * 上传推送 clientId 的参数
 */
public class UpdateClientIdRo {

    private String mobile;
    /**
     * Only stored and returned; its format is not checked here.
     */
    private String clientId;
    private String channel;
    private String appCode;
    private String oemCode;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getOemCode() {
        return oemCode;
    }

    public void setOemCode(String oemCode) {
        this.oemCode = oemCode;
    }
}
