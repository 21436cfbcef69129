/*
 * Bridge handler "actionNative": copies the page's viewCode into a new event, then posts it with
 * the raw data and callback.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.ActionNativeBridgeHandlerEvent;

/**
 * Opens a native screen: data {viewCode}.
 */
public class ActionNativeBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "actionNative";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        ActionNativeBridgeHandlerEvent event = new ActionNativeBridgeHandlerEvent();
        // Read through the base class's value helper, not through json as ActionBridgeHandler
        // does.
        event.setViewCode(value(data, "viewCode"));
        post(event, data, function);
    }
}
