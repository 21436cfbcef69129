package com.selrorel.lib.webapi;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * A native function that HandlerFactory registers on a BridgeWebView under getHandlerName().
 */
public interface IBridgeHandler extends BridgeHandler {

    /** False keeps the handler off the web view. */
    boolean isNeed();

    /** The name the page calls the handler by. */
    String getHandlerName();

    void setBridgeWebView(BridgeWebView bridgeWebView);
}
