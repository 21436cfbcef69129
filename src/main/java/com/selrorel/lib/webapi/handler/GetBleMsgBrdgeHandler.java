/*
 * Bridge handler "getBleMsg": posts a GetBleMsgEvent carrying the page's raw data and callback,
 * with no parsing here.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.GetBleMsgEvent;

public class GetBleMsgBrdgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "getBleMsg";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // Each call builds its own event, so no state is shared.
        post(new GetBleMsgEvent(), data, function);
    }
}
