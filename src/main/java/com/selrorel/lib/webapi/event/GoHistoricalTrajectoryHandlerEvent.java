package com.selrorel.lib.webapi.event;

/**
 * Event for the "goHistoricalTrajectory" bridge call. The walking stick whose track to show.
 */
public class GoHistoricalTrajectoryHandlerEvent extends BridgeHandlerEvent<String> {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
