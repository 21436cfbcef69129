/*
 * Bridge handler "goRemoteVideo": posts a GoRemoteVideoHandlerEvent with the page's raw data and
 * callback, parsing nothing itself.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.GoRemoteVideoHandlerEvent;

public class GoRemoteVideoBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "goRemoteVideo";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // A new event per call, so nothing carries between calls.
        post(new GoRemoteVideoHandlerEvent(), data, function);
    }
}
