package com.selrorel.lib.webapi;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.core.LoveBus;
import com.selrorel.lib.webapi.event.BridgeHandlerEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the bridge handlers: holds the web view the handler is registered on.
 */
public abstract class BaseBridgeHandler implements IBridgeHandler {
    private BridgeWebView bridgeWebView;

    @Override
    public boolean isNeed() {
        return true;
    }

    @Override
    public void setBridgeWebView(BridgeWebView bridgeWebView) {
        this.bridgeWebView = bridgeWebView;
    }

    public BridgeWebView getBridgeWebView() {
        return bridgeWebView;
    }

    /** Fills the event with the page's data, its answer channel and the web view, and posts it. */
    protected void post(BridgeHandlerEvent<String> event, String data, CallBackFunction function) {
        event.setData(data);
        event.setFunction(function);
        event.setBridgeWebView(bridgeWebView);
        LoveBus.getLovelySeat().post(event);
    }

    /** The page's JSON data; empty when the data is not a JSON object. */
    protected static JSONObject json(String data) {
        try {
            return new JSONObject(data);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    /** The value of key in the page's JSON data, or the data itself when the page sends it alone. */
    protected static String value(String data, String key) {
        JSONObject json = json(data);
        return json.has(key) ? json.optString(key) : data;
    }
}
