/*
 * Handles "refresh" without posting any event: the callback goes out while the calling page is
 * still loaded, and only then does the bridge web view reload.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;

/**
 * Loads the page again. Answers "ok" first.
 */
public class RefreshBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "refresh";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        function.onCallBack("ok");
        getBridgeWebView().reload();
    }
}
