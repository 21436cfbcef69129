/*
 * Bridge handler "homeSceneControl": posts a HomeSceneControlBridgeHandlerEvent with the page's
 * raw data and callback, leaving the parsing to the subscriber.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.HomeSceneControlBridgeHandlerEvent;

public class HomeSceneControlControlBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        // The name here has one "Control", unlike the class name.
        return "homeSceneControl";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new HomeSceneControlBridgeHandlerEvent(), data, function);
    }
}
