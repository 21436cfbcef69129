package com.selrorel.lib.webapi.handler;

import android.app.Activity;
import android.content.Context;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;

/**
 * Goes back to the previous page, or closes the screen at the first page. Answers "ok" first.
 */
public class GoBackHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "goBack";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        function.onCallBack("ok");
        BridgeWebView webView = getBridgeWebView();
        Context context = webView.getContext();
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
