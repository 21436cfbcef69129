/*
 * Bridge handler registered as "toast". It forwards the page's data and callback on LoveBus, then
 * answers the page itself.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.core.LoveBus;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.ToastBridgeHandlerEvent;

public class ToastBridgeHandler extends BaseBridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        ToastBridgeHandlerEvent event = new ToastBridgeHandlerEvent();
        event.setData(data);
        event.setFunction(function);
        LoveBus.getLovelySeat().post(event);
        // Sends "ok" straight after posting. The reply does not depend on what any subscriber
        // does, and a null function would throw here.
        function.onCallBack("ok");
    }

    @Override
    public String getHandlerName() {
        return "toast";
    }


}
