package com.midelia.lib.bell.event;

/**
 * Asks the property back end to connect a call to a door station.
 */
public class OpenDoorDetailHandlerEvent {
    private final String devId;

    public OpenDoorDetailHandlerEvent(String devId) {
        this.devId = devId;
    }

    /** The door station's id. */
    public String getDevId() {
        return devId;
    }
}
