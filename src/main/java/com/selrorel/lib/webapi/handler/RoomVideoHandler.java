/*
 * Serves the page's "roomVideo" bridge call: posts an empty RoomVideoHandlerEvent, with the raw
 * data and callback passed along untouched, through the base class's post.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.RoomVideoHandlerEvent;

public class RoomVideoHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "roomVideo";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new RoomVideoHandlerEvent(), data, function);
    }
}
