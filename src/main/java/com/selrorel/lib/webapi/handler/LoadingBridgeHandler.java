/*
 * Bridge handler "loading": turns the page's show value into a boolean on a new event and posts it
 * with the raw data and callback.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.LoadingBridgeHandlerEvent;

/**
 * Shows or hides the loading view: data {show: true|false}.
 */
public class LoadingBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "loading";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        LoadingBridgeHandlerEvent event = new LoadingBridgeHandlerEvent();
        // parseBoolean gives true only for "true" in any letter case; "yes", "1" or null all give
        // false.
        event.setShow(Boolean.parseBoolean(value(data, "show")));
        post(event, data, function);
    }
}
