/*
 * Bridge handler "bindingPhone": posts an empty BindingPhoneEvent with the page's raw data and
 * callback; nothing is parsed here.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.BindingPhoneEvent;

public class BindingPhoneHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        // The name the page uses to reach this handler.
        return "bindingPhone";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new BindingPhoneEvent(), data, function);
    }
}
