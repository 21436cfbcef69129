/*
 * Turns the page's "monitorDevList" call into a MonitorDevEvent filled from six JSON keys, then
 * posts it with the raw data and callback, so the receiver can use the parsed fields or the
 * original text.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.MonitorDevEvent;

import org.json.JSONObject;

/**
 * Opens a camera's live view: data {brandId, sn, deviceName, deviceGlobalId, familyId, cmd}.
 */
public class MonitorDevListBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "monitorDevList";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        JSONObject json = json(data);
        MonitorDevEvent event = new MonitorDevEvent();
        // Each key is read with a null fallback, so a key the page leaves out reaches the event as
        // null rather than as an empty string.
        event.setBrandId(json.optString("brandId", null));
        event.setSn(json.optString("sn", null));
        event.setDeviceName(json.optString("deviceName", null));
        event.setDeviceGlobalId(json.optString("deviceGlobalId", null));
        event.setFamilyId(json.optString("familyId", null));
        event.setCmd(json.optString("cmd", null));
        post(event, data, function);
    }
}
