/*
 * Event posted on LoveBus that carries a String payload, the JS callback and the web view, so a
 * subscriber can answer the page. BackgroundFamilyBindingHandler fills all three.
 */
package com.selrorel.lib.webapi.event;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.core.event.LoveEvent;

public class BackgroundFamilyBindingEvent extends LoveEvent<String> {
    /**
     * Callback through which a subscriber can reply to the calling JavaScript.
     */
    private CallBackFunction function;
    private BridgeWebView bridgeWebView;

    public void setFunction(CallBackFunction function) {
        this.function = function;
    }

    public CallBackFunction getFunction() {
        return function;
    }

    public void setBridgeWebView(BridgeWebView bridgeWebView) {
        this.bridgeWebView = bridgeWebView;
    }

    public BridgeWebView getBridgeWebView() {
        return bridgeWebView;
    }
}
