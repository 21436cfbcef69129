/*
 * Bridge handler "cloudRice": posts an ActionNativeBridgeHandlerEvent with viewCode fixed to
 * "cloudRice", the same event type that "actionNative" fills from page data.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.ActionNativeBridgeHandlerEvent;

/**
 * Opens the cloud rice cooker screen, the native screen of viewCode "cloudRice".
 */
public class CloudRiceHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "cloudRice";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        ActionNativeBridgeHandlerEvent event = new ActionNativeBridgeHandlerEvent();
        // Fixed value, so any viewCode in the page's data is ignored; the raw data still travels
        // with the event.
        event.setViewCode("cloudRice");
        post(event, data, function);
    }
}
