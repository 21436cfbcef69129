/*
 * Serves the page's "mediaRecordRecording" bridge call: posts an empty MediaRecordRecordingEvent,
 * with the raw data and callback passed along untouched, through the base class's post.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.MediaRecordRecordingEvent;

public class MediaRecordRecordingHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "mediaRecordRecording";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new MediaRecordRecordingEvent(), data, function);
    }
}
