/*
 * Event posted on LoveBus by UpdateOffLineStorageHandler, carrying the page's raw String, the
 * source web view and the JS callback. The handler does not reply, so any reply goes through this
 * callback.
 */
package com.selrorel.lib.webapi.event;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.core.event.LoveEvent;

public class UpdateOffLineStorageEvent extends LoveEvent<String> {

    private BridgeWebView bridgeWebView;
    /**
     * The only way this bridge call gets a reply.
     */
    private CallBackFunction function;

    public void setBridgeWebView(BridgeWebView bridgeWebView) {
        this.bridgeWebView = bridgeWebView;
    }

    public BridgeWebView getBridgeWebView() {
        return bridgeWebView;
    }

    public void setFunction(CallBackFunction function) {
        this.function = function;
    }

    public CallBackFunction getFunction() {
        return function;
    }
}
