/*
 * Bridge handler "getIbeaconInfo": posts a GetIbeaconInfoEvent with the page's raw data and
 * callback, reading no fields itself.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.GetIbeaconInfoEvent;

public class GetIbeaconInfoBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "getIbeaconInfo";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // A fresh event per call, so nothing carries between calls.
        post(new GetIbeaconInfoEvent(), data, function);
    }
}
