/*
 * Bridge handler "getAppInfo": posts a GetAppInfoBridgeHandlerEvent with the page's raw data and
 * callback for a subscriber to answer.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.GetAppInfoBridgeHandlerEvent;

public class GetAppInfoBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        // The name the page calls to reach this handler.
        return "getAppInfo";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new GetAppInfoBridgeHandlerEvent(), data, function);
    }
}
