/*
 * Serves the page's "userInfo" bridge call by posting an empty GetMobileIdEvent, with the raw data
 * and callback passed along untouched, through post.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.GetMobileIdEvent;

public class UserInfoBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "userInfo";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new GetMobileIdEvent(), data, function);
    }
}
