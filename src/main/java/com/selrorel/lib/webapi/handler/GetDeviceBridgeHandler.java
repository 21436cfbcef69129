/*
 * Bridge handler "getDevice": fills the event itself and posts it on LoveBus.getLovelySeat()
 * rather than calling post, so the page's raw data is not carried.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.core.LoveBus;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.GetDeviceBridgeHandlerEvent;

/**
 * Answers the family's device list as JSON. The event's data is the answer channel.
 */
public class GetDeviceBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "getDevice";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        GetDeviceBridgeHandlerEvent event = new GetDeviceBridgeHandlerEvent();
        // The callback is both data and function, so a subscriber reading the data gets the
        // channel to answer on.
        event.setData(function);
        event.setFunction(function);
        event.setBridgeWebView(getBridgeWebView());
        LoveBus.getLovelySeat().post(event);
    }
}
