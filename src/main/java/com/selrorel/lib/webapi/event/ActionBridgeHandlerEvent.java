/*
 * Holds the parts of an "action" call from the page: a url, a title, a type and a special type. It
 * inherits the page data, callback and web view from BridgeHandlerEvent.
 */
package com.selrorel.lib.webapi.event;

/**
 * Event for the "action" bridge call. Opens url; a specialType opens the OEM notification screen.
 */
public class ActionBridgeHandlerEvent extends BridgeHandlerEvent<String> {
    /**
     * All four fields stay null until a setter is called; this class does not fill them from the
     * page's data.
     */
    private String url;
    private String title;
    private String type;
    private String specialType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSpecialType() {
        return specialType;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }
}
