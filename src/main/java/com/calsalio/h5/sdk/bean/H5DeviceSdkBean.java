package com.calsalio.h5.sdk.bean;

/** The common H5 package of an app (appSign) as the cloud describes it. */
public class H5DeviceSdkBean {
    private String appSign;
    private String mainVersion;
    private String url;
    private String fileMd5;

    public String getAppSign() {
        return appSign;
    }

    public String getMainVersion() {
        return mainVersion;
    }

    public String getUrl() {
        return url;
    }

    public String getFileMd5() {
        return fileMd5;
    }
}
