package com.selrorel.lib.webapi.event;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * Event for the "scanQRCode" bridge call (also posted by the home screen's scan button). The code
 * read goes to the callback, when there is one.
 */
public class ScanQRCodeBridgeHandlerEvent extends BridgeHandlerEvent<String> {

    public ScanQRCodeBridgeHandlerEvent(String data, BridgeWebView bridgeWebView) {
        setData(data);
        setBridgeWebView(bridgeWebView);
    }
}
