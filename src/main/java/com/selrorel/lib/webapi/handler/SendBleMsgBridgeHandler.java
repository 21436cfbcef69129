/*
 * Serves the page's "sendBleMsg" bridge call: posts an empty SendBleMsgEvent, with the raw data
 * and callback passed along untouched, through the base class's post.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.SendBleMsgEvent;

public class SendBleMsgBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "sendBleMsg";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new SendBleMsgEvent(), data, function);
    }
}
