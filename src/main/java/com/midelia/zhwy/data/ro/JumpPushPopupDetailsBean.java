package com.midelia.zhwy.data.ro;

/**
 * The page a notification screen that is already open is to show.
 */
public class JumpPushPopupDetailsBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
