/*
 * Serves the page's "mediaRecordContinuePlay" bridge call: posts an empty
 * MediaRecordContinuePlayEvent, with the raw data and callback passed along untouched, through the
 * base class's post.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.MediaRecordContinuePlayEvent;

public class MediaRecordContinuePlayHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "mediaRecordContinuePlay";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new MediaRecordContinuePlayEvent(), data, function);
    }
}
