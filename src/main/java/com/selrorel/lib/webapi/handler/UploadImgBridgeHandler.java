package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.UploadPhotoBridgeHandlerEvent;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Uploads the pictures the picker gave the page: data is their comma-separated list. Answers the
 * comma-separated URLs of the uploaded pictures.
 */
public class UploadImgBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "uploadImg";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        UploadPhotoBridgeHandlerEvent event = new UploadPhotoBridgeHandlerEvent();
        event.setImgUrls(data == null || data.isEmpty() ? new ArrayList<>() : Arrays.asList(data.split(",")));
        post(event, data, function);
    }
}
