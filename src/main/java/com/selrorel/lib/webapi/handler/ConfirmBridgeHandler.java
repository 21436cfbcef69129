package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * Asks the user to confirm: data {title, msg}. Answers "true" for OK, "false" for cancel.
 */
public class ConfirmBridgeHandler extends AlertBridgeHandler {

    @Override
    public String getHandlerName() {
        return "confirm";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        dialog(data)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> function.onCallBack("true"))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> function.onCallBack("false"))
                .show();
    }
}
