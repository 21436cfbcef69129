/*
 * Event posted on LoveBus by ToastBridgeHandler with the page's raw String and its callback. That
 * handler never sets the web view, so getBridgeWebView returns null for those events.
 */
package com.selrorel.lib.webapi.event;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.core.event.LoveEvent;

public class ToastBridgeHandlerEvent extends LoveEvent<String> {
    private BridgeWebView bridgeWebView;
    /**
     * Already answered with "ok" by the handler once the event has been posted.
     */
    private CallBackFunction function;

    public BridgeWebView getBridgeWebView() {
        return bridgeWebView;
    }

    public void setBridgeWebView(BridgeWebView bridgeWebView) {
        this.bridgeWebView = bridgeWebView;
    }

    public CallBackFunction getFunction() {
        return function;
    }

    public void setFunction(CallBackFunction function) {
        this.function = function;
    }


}
