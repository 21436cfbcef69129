/*
 * Bridge handler "goCholestenone": posts a GoCholestenoneHandlerEvent carrying the page's raw data
 * and callback, reading no fields itself.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.GoCholestenoneHandlerEvent;

public class GoCholestenoneHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "goCholestenone";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // A fresh event on each call, so calls share nothing.
        post(new GoCholestenoneHandlerEvent(), data, function);
    }
}
