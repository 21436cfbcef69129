/*
 * Serves the page's "sms" bridge call by posting an empty ShareDoorPwdEvent, with the raw data and
 * callback passed along untouched, through post.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.ShareDoorPwdEvent;

public class SmsBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "sms";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new ShareDoorPwdEvent(), data, function);
    }
}
