/*
 * Serves the page's "share" bridge call by posting an empty CopyDoorPwdEvent, with the raw data
 * and callback passed along untouched, through post.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.CopyDoorPwdEvent;

public class ShareBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "share";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new CopyDoorPwdEvent(), data, function);
    }
}
