/*
 * Bridge handler registered as "updateOffLineStorage". It wraps the page's data, its web view and
 * its callback in an event and posts it on LoveBus. It never calls the callback itself.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.core.LoveBus;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.UpdateOffLineStorageEvent;

public class UpdateOffLineStorageHandler extends BaseBridgeHandler {


    @Override
    public String getHandlerName() {
        return "updateOffLineStorage";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        UpdateOffLineStorageEvent event = new UpdateOffLineStorageEvent();
        event.setBridgeWebView(getBridgeWebView());
        event.setData(data);
        event.setFunction(function);
        LoveBus.getLovelySeat().post(event);
    }
}
