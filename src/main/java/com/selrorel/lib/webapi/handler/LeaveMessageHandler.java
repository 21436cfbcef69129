/*
 * Bridge handler "leaveMessage": posts a LeaveMessageHandlerEvent with the page's raw data and
 * callback, with no parsing here.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.LeaveMessageHandlerEvent;

public class LeaveMessageHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "leaveMessage";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // Each call builds a new event, so calls share no state.
        post(new LeaveMessageHandlerEvent(), data, function);
    }
}
