/*
 * Reads the "title" value from the call's data through the base class's value helper, stores it on
 * a SetTitleBridgeHandlerEvent, and posts that event with the raw data and callback.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.SetTitleBridgeHandlerEvent;

/**
 * Sets the current screen's title: data {title}.
 */
public class SetTitleBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "setTitle";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        SetTitleBridgeHandlerEvent event = new SetTitleBridgeHandlerEvent();
        event.setTitle(value(data, "title"));
        post(event, data, function);
    }
}
