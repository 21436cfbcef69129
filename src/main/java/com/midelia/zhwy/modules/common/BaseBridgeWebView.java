package com.midelia.zhwy.modules.common;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.HandlerFactory;

/**
 * The app's web view: every native bridge function of HandlerFactory is registered on it.
 */
public class BaseBridgeWebView extends BridgeWebView {

    public BaseBridgeWebView(Context context) {
        super(context);
        HandlerFactory.buildHandlers(this);
    }

    public BaseBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        HandlerFactory.buildHandlers(this);
    }

    /** Asks the page to reload its data; data goes to the page's "refresh" handler. */
    public void refresh(String data, CallBackFunction function) {
        callHandler("refresh", data, function);
    }

    /** Tells the page whether the network is up: "true" or "false". */
    public void changeNetWorkStatus(String status) {
        callHandler("changeNetWorkStatus", status, null);
    }

    /** The URL of the page shown, as it was asked for before any redirect. */
    public String getOriginUrl() {
        return getOriginalUrl();
    }
}
