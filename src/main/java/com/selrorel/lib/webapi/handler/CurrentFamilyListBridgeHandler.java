/*
 * Bridge handler "currentFamilyList": posts a CurrentFamilyListBridgeHandlerEvent with the page's
 * raw data and callback and reads no fields itself.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.CurrentFamilyListBridgeHandlerEvent;

public class CurrentFamilyListBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        // Differs from "currentFamily" only by this name and its event type.
        return "currentFamilyList";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new CurrentFamilyListBridgeHandlerEvent(), data, function);
    }
}
