/*
 * Builds the picker event shared by the picture calls: selectPhoto passes a count of 1, and the
 * selectMutiPhoto and takePhoto handlers reuse photoEvent with their own count.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.SelectPhotoBridgeHandlerEvent;

import org.json.JSONObject;

/**
 * Opens the photo picker for one picture: data {functionName, edit, width, height}. The picture
 * goes to the page's handler functionName.
 */
public class SelectPhotoBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "selectPhoto";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(photoEvent(data, 1), data, function);
    }

    /**
     * The count comes from the caller, not from data; missing keys fall back to the org.json
     * defaults, so edit becomes false and width and height 0. For example
     * {"functionName":"onPic","width":300} gives count 1, edit false, width 300 and height 0.
     */
    static SelectPhotoBridgeHandlerEvent photoEvent(String data, int count) {
        JSONObject json = json(data);
        SelectPhotoBridgeHandlerEvent event = new SelectPhotoBridgeHandlerEvent();
        event.setFuunctionName(json.optString("functionName", null));
        event.setCount(count);
        event.setEdit(json.optBoolean("edit"));
        event.setWidth(json.optInt("width"));
        event.setHeight(json.optInt("height"));
        return event;
    }
}
