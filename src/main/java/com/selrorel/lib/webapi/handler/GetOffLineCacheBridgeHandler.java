/*
 * Bridge handler "getOffLineCache": posts a GetOffLineCacheBridgeHandlerEvent with the page's raw
 * data and callback, leaving any parsing to the subscriber.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.GetOffLineCacheBridgeHandlerEvent;

public class GetOffLineCacheBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        // Pairs by name with "setOffLineCache", which has its own event type.
        return "getOffLineCache";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new GetOffLineCacheBridgeHandlerEvent(), data, function);
    }
}
