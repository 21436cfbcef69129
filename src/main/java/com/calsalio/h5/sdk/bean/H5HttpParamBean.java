package com.calsalio.h5.sdk.bean;

/** How the page wants a request through proxyHttpWithHet made: flags (0 off) and its data and method. */
public class H5HttpParamBean {
    private int isHttps;
    private int needTimeStamp;
    private int needAccessToken;
    private int needAppId;
    private int needSign;
    private Object data;
    private String method;

    public int getIsHttps() {
        return isHttps;
    }

    public int getNeedTimeStamp() {
        return needTimeStamp;
    }

    public int getNeedAccessToken() {
        return needAccessToken;
    }

    public int getNeedAppId() {
        return needAppId;
    }

    public int getNeedSign() {
        return needSign;
    }

    public Object getData() {
        return data;
    }

    public String getMethod() {
        return method;
    }
}
