package com.selrorel.lib.webapi.event;

/**
 * Event for the "setTitle" bridge call. The current screen's new title.
 */
public class SetTitleBridgeHandlerEvent extends BridgeHandlerEvent<String> {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
