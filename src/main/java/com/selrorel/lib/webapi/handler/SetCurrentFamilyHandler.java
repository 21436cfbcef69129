/*
 * Serves the page's "setCurrentFamily" bridge call: posts an empty SetCurrentFamilyEvent, with the
 * raw data and callback passed along untouched, through the base class's post.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.SetCurrentFamilyEvent;

public class SetCurrentFamilyHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "setCurrentFamily";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new SetCurrentFamilyEvent(), data, function);
    }
}
