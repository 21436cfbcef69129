/*
 * Bridge handler "goBluetoothPair": posts a GoBluetoothPairHandlerEvent with the page's raw data
 * and callback, with no parsing here.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.GoBluetoothPairHandlerEvent;

public class GoBluetoothPairHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "goBluetoothPair";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // Each call builds its own event, so no state is shared.
        post(new GoBluetoothPairHandlerEvent(), data, function);
    }
}
