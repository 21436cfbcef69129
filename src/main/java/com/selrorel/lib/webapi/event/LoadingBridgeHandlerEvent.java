package com.selrorel.lib.webapi.event;

/**
 * Event for the "loading" bridge call. Shows or hides the current screen's loading view.
 */
public class LoadingBridgeHandlerEvent extends BridgeHandlerEvent<String> {
    private boolean show;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
