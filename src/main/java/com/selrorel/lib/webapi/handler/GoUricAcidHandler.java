/*
 * Bridge handler "goUricAcid": posts a GoUricAcidHandlerEvent carrying the page's raw data and
 * callback, with no parsing here.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.GoUricAcidHandlerEvent;

public class GoUricAcidHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "goUricAcid";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // Each call gets its own event, so calls share no state.
        post(new GoUricAcidHandlerEvent(), data, function);
    }
}
