package com.midelia.zhwy.vo;

/**
 * The answer to getAppInfo("getCachePath"): where the pages are served from and cached.
 */
public class UrlHeadvo {
    private String netUrlHead;
    private String loalUrlHead;

    public void setNetUrlHead(String netUrlHead) {
        this.netUrlHead = netUrlHead;
    }

    public void setLoalUrlHead(String loalUrlHead) {
        this.loalUrlHead = loalUrlHead;
    }
}
