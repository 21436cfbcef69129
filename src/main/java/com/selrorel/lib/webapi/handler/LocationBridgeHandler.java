/*
 * Bridge handler "location": posts a GetLocationEvent with the page's raw data and callback,
 * reading no fields itself.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.GetLocationEvent;

public class LocationBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        // The name the page calls, which differs from the event's name.
        return "location";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new GetLocationEvent(), data, function);
    }
}
