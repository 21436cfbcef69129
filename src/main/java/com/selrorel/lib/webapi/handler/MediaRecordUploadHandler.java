/*
 * Serves the page's "mediaRecordUpload" bridge call: posts an empty MediaRecordUpLoadEvent, with
 * the raw data and callback passed along untouched, through the base class's post.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.MediaRecordUpLoadEvent;

public class MediaRecordUploadHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "mediaRecordUpload";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new MediaRecordUpLoadEvent(), data, function);
    }
}
