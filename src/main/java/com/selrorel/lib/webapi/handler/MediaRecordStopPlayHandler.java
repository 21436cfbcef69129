/*
 * Serves the page's "mediaRecordStopPlay" bridge call: posts an empty MediaRecordStopPlayEvent,
 * with the raw data and callback passed along untouched, through the base class's post.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.MediaRecordStopPlayEvent;

public class MediaRecordStopPlayHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "mediaRecordStopPlay";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new MediaRecordStopPlayEvent(), data, function);
    }
}
