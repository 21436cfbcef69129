/*
 * Bridge handler "jumpHistory": posts a JumpHistoryHandleEvent carrying the page's raw data and
 * callback, parsing nothing itself.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.JumpHistoryHandleEvent;

public class JumpHistoryBridgeHandle extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "jumpHistory";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // A fresh event per call, so nothing is kept between calls.
        post(new JumpHistoryHandleEvent(), data, function);
    }
}
