/*
 * Bridge handler "getOpenDoorPwd": posts a GetOpenDoorPwdBridgeHandlerEvent carrying the page's
 * raw data and callback, parsing nothing itself.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.GetOpenDoorPwdBridgeHandlerEvent;

public class GetOpenDoorPwdBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "getOpenDoorPwd";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // Each call gets a new event, so calls share no state.
        post(new GetOpenDoorPwdBridgeHandlerEvent(), data, function);
    }
}
