/*
 * Bridge handler "currentFamily": posts a CurrentFamilyBridgeHandlerEvent carrying the page's raw
 * data and callback, with no parsing here.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.CurrentFamilyBridgeHandlerEvent;

public class CurrentFamilyBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "currentFamily";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // Each call gets its own event, so nothing is kept between calls.
        post(new CurrentFamilyBridgeHandlerEvent(), data, function);
    }
}
