/*
 * Serves the page's "setTabBadge" bridge call: posts an empty SetTabBadgeHandlerEvent, with the
 * raw data and callback passed along untouched, through the base class's post.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.SetTabBadgeHandlerEvent;

public class SetTabBadgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "setTabBadge";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new SetTabBadgeHandlerEvent(), data, function);
    }
}
