/*
 * Bridge handler "bindingWechat": posts a BindingWechatEvent with the page's raw data and
 * callback, reading no fields itself.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.BindingWechatEvent;

public class BindingWechatHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "bindingWechat";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // A fresh event per call, so nothing carries over between calls.
        post(new BindingWechatEvent(), data, function);
    }
}
