package com.selrorel.lib.webapi.handler;

import android.app.AlertDialog;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;

/**
 * Shows a message with an OK button: data {title, msg}. Answers "ok" when it is closed.
 */
public class AlertBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "alert";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        dialog(data).setPositiveButton(android.R.string.ok, (dialog, which) -> function.onCallBack("ok")).show();
    }

    /** A dialog with the page's title and message, closed only by its buttons. */
    protected AlertDialog.Builder dialog(String data) {
        return new AlertDialog.Builder(getBridgeWebView().getContext())
                .setTitle(json(data).optString("title", null))
                .setMessage(value(data, "msg"))
                .setCancelable(false);
    }
}
