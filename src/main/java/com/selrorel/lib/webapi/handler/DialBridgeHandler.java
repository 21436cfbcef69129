/*
 * Bridge handler "dial": posts a DialBridgeHandlerEvent holding the page's raw data and callback,
 * parsing nothing itself.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.DialBridgeHandlerEvent;

public class DialBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "dial";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // A new event on each call, so calls share no state.
        post(new DialBridgeHandlerEvent(), data, function);
    }
}
