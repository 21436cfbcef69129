/*
 * Bridge handler registered under the name "putDeviceIntoDb". It ignores the incoming data and
 * posts a BackgroundFamilyBindingEvent whose payload is always the same fixed string. It never
 * calls the callback itself.
 */
package com.selrorel.lib.webapi.handler;

import android.util.Log;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.core.LoveBus;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.BackgroundFamilyBindingEvent;

public class BackgroundFamilyBindingHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "putDeviceIntoDb";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        Log.d("putDeviceIntoDb", "handler: ");
        BackgroundFamilyBindingEvent event = new BackgroundFamilyBindingEvent();
        event.setFunction(function);
        // Sets the handler's own web view so the subscriber can reach the page.
        event.setBridgeWebView(getBridgeWebView());
        // A fixed payload is sent whatever the page passed in data.
        event.setData("入库");
        LoveBus.getLovelySeat().post(event);
    }
}
