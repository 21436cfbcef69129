/*
 * Bridge handler "goBloodSugar": posts a GoBloodSugarHandlerEvent with the page's raw data and
 * callback, reading no fields itself.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.GoBloodSugarHandlerEvent;

public class GoBloodSugarHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "goBloodSugar";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // A new event per call, so nothing is kept between calls.
        post(new GoBloodSugarHandlerEvent(), data, function);
    }
}
