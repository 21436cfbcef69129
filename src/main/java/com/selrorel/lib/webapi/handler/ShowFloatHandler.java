/*
 * Serves the page's "showFloat" bridge call: posts an empty ShowFloatHandlerEvent, with the raw
 * data and callback passed along untouched, through post.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.ShowFloatHandlerEvent;

public class ShowFloatHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "showFloat";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new ShowFloatHandlerEvent(), data, function);
    }
}
