/*
 * Bridge handler "choiceTabbarTag": wraps the page's unparsed data and callback in a
 * ChoiceTabbarTagEvent and posts it.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.ChoiceTabbarTagEvent;

public class ChoiceTabbarTagHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "choiceTabbarTag";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // A new event is built on each call, so no state is shared.
        post(new ChoiceTabbarTagEvent(), data, function);
    }
}
