/*
 * Bridge handler "close": answers "ok", then finishes the screen whose context hosts the web view.
 */
package com.selrorel.lib.webapi.handler;

import android.app.Activity;
import android.content.Context;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;

/**
 * Closes the screen that shows the page. Answers "ok" first.
 */
public class CloseBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "close";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // Sent before finish, while the page is still alive; the page gets "ok" even when the
        // context is not an Activity and nothing closes.
        function.onCallBack("ok");
        Context context = getBridgeWebView().getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
