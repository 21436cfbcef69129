/*
 * Serves the page's "setOffLineCache" bridge call: posts an empty
 * SetOffLineCacheBridgeHandlerEvent, with the raw data and callback passed along untouched,
 * through the base class's post.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.SetOffLineCacheBridgeHandlerEvent;

public class SetOffLineCacheBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "setOffLineCache";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new SetOffLineCacheBridgeHandlerEvent(), data, function);
    }
}
