/*
 * Serves the page's "payParkingAction" bridge call: posts an empty
 * PayParkingActionBridgeHandlerEvent, with the raw data and callback passed along untouched,
 * through the base class's post.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.PayParkingActionBridgeHandlerEvent;

public class PayParkingActionBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "payParkingAction";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new PayParkingActionBridgeHandlerEvent(), data, function);
    }
}
