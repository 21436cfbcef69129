package com.midelia.zhwy.vo;

/**
 * A push message: its action (what it is about), its page type ("H5_FUN" for the web pages'
 * public function), title, page URL, and content (JSON of the action's own data).
 */
public class GetuiMsgBean {
    private String action;
    private String pageType;
    private String title;
    private String pageUrl;
    private String content;

    public String getAction() {
        return action;
    }

    public String getPageType() {
        return pageType;
    }

    public String getTitle() {
        return title;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getContent() {
        return content;
    }
}
