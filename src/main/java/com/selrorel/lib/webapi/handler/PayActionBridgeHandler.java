/*
 * Serves the page's "payAction" bridge call: posts an empty PayActionBridgeHandlerEvent, with the
 * raw data and callback passed along untouched, through the base class's post.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.PayActionBridgeHandlerEvent;

public class PayActionBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "payAction";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new PayActionBridgeHandlerEvent(), data, function);
    }
}
