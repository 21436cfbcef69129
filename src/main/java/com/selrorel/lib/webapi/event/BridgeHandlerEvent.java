package com.selrorel.lib.webapi.event;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.core.event.LoveEvent;

/**
 * Base of the events that hand a JS bridge call to a bus subscriber: the page's data, the callback
 * that answers the page, and the web view the call came from.
 */
public class BridgeHandlerEvent<T> extends LoveEvent<T> {
    private CallBackFunction function;
    private BridgeWebView bridgeWebView;

    public CallBackFunction getFunction() {
        return function;
    }

    public void setFunction(CallBackFunction function) {
        this.function = function;
    }

    public BridgeWebView getBridgeWebView() {
        return bridgeWebView;
    }

    public void setBridgeWebView(BridgeWebView bridgeWebView) {
        this.bridgeWebView = bridgeWebView;
    }
}
