/*
 * Bridge handler "action": parses the page's JSON and copies url, title, type and specialType into
 * a new event, then posts it with the raw data and callback.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.ActionBridgeHandlerEvent;

import org.json.JSONObject;

/**
 * Opens a page in a new web screen: data {url, title, type, specialType}.
 */
public class ActionBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "action";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // optString with a null fallback leaves a field null, not empty, when its key is missing;
        // a number value comes back as its text.
        JSONObject json = json(data);
        ActionBridgeHandlerEvent event = new ActionBridgeHandlerEvent();
        event.setUrl(json.optString("url", null));
        event.setTitle(json.optString("title", null));
        event.setType(json.optString("type", null));
        event.setSpecialType(json.optString("specialType", null));
        post(event, data, function);
    }
}
