/*
 * Bridge handler "goHistoricalTrajectory": copies the page's id into a new event, then posts it
 * with the raw data and callback.
 */
package com.selrorel.lib.webapi.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;
import com.selrorel.lib.webapi.event.GoHistoricalTrajectoryHandlerEvent;

/**
 * Shows a walking stick's track: data {id}.
 */
public class GoHistoricalTrajectoryHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "goHistoricalTrajectory";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        GoHistoricalTrajectoryHandlerEvent event = new GoHistoricalTrajectoryHandlerEvent();
        // Read through the base class's value helper, so a subscriber gets the id from getId
        // without parsing the data itself.
        event.setId(value(data, "id"));
        post(event, data, function);
    }
}
