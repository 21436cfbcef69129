package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;

/**
 * Takes one picture through the photo picker, whose chooser offers the phone's camera apps too:
 * data as for selectPhoto.
 */
public class TakePhotoBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "takePhoto";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(SelectPhotoBridgeHandler.photoEvent(data, 1), data, function);
    }
}
