/*
 * Serves the page's "payTenement" bridge call: posts an empty PayTenementBridgeHandlerEvent, with
 * the raw data and callback passed along untouched, through the base class's post.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.PayTenementBridgeHandlerEvent;

public class PayTenementBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "payTenement";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new PayTenementBridgeHandlerEvent(), data, function);
    }
}
