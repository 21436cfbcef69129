package com.selrorel.lib.webapi.event;

/**
 * Event for the "actionNative" and "cloudRice" bridge calls. Opens the native screen of viewCode.
 */
public class ActionNativeBridgeHandlerEvent extends BridgeHandlerEvent<String> {
    private String viewCode;

    public String getViewCode() {
        return viewCode;
    }

    public void setViewCode(String viewCode) {
        this.viewCode = viewCode;
    }
}
