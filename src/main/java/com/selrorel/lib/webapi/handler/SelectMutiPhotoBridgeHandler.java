package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;

/**
 * Opens the photo picker for several pictures: data {functionName, count, edit, width, height}.
 */
public class SelectMutiPhotoBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "selectMutiPhoto";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(SelectPhotoBridgeHandler.photoEvent(data, json(data).optInt("count", 9)), data, function);
    }
}
