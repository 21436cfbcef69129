/*
 * Serves "scanQRCode" by posting an event that carries both the raw data and the bridge web view,
 * so whoever handles the scan can reach the page that asked.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.ScanQRCodeBridgeHandlerEvent;

/**
 * Opens the QR code scanner; answers {"result": code}.
 */
public class ScanQRCodeBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "scanQRCode";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        post(new ScanQRCodeBridgeHandlerEvent(data, getBridgeWebView()), data, function);
    }
}
