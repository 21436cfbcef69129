/*
 * Bridge handler "mediaRecordCease": posts a MediaRecordCeaseEvent carrying the page's raw data
 * and callback, parsing nothing itself.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.MediaRecordCeaseEvent;

public class MediaRecordCeaseHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "mediaRecordCease";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // A new event on each call, so nothing carries between calls.
        post(new MediaRecordCeaseEvent(), data, function);
    }
}
