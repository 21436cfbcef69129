/*
 * Serves the page's "sendDeviceCmd" bridge call by posting an empty
 * HomeFurnishingControlBridgeHandlerEvent, with the raw data and callback passed along untouched,
 * through the base class's post.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.HomeFurnishingControlBridgeHandlerEvent;

public class SendDeviceCmdBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "sendDeviceCmd";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new HomeFurnishingControlBridgeHandlerEvent(), data, function);
    }
}
