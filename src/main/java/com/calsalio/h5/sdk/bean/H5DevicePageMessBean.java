package com.calsalio.h5.sdk.bean;

/** A device page found on this phone: the plug-in's page folder and the URL of its index.html. */
public class H5DevicePageMessBean {
    private final String pagePath;
    private final String url;

    public H5DevicePageMessBean(String pagePath, String url) {
        this.pagePath = pagePath;
        this.url = url;
    }

    public String getPagePath() {
        return pagePath;
    }

    public String getUrl() {
        return url;
    }
}
