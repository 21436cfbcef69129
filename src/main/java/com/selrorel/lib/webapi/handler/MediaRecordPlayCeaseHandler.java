/*
 * Serves the page's "mediaRecordPlayCease" bridge call: posts an empty MediaRecordPlayCeaseEvent,
 * with the raw data and callback passed along untouched, through the base class's post.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.MediaRecordPlayCeaseEvent;

public class MediaRecordPlayCeaseHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "mediaRecordPlayCease";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new MediaRecordPlayCeaseEvent(), data, function);
    }
}
