/*
 * Serves the page's "mediaRecordStart" bridge call: posts an empty MediaRecordStartEvent, with the
 * raw data and callback passed along untouched, through the base class's post.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.MediaRecordStartEvent;

public class MediaRecordStartHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "mediaRecordStart";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new MediaRecordStartEvent(), data, function);
    }
}
