package com.midelia.lib.bell.event;

/**
 * Asks the property back end to open a door station's door for the logged-in householder.
 */
public class OpenDoorActionHandlerEvent {
    private final String devId;
    private final String data;
    private final String cameraSn;

    public OpenDoorActionHandlerEvent(String devId, String data, String cameraSn) {
        this.devId = devId;
        this.data = data;
        this.cameraSn = cameraSn;
    }

    /** The door station's id. */
    public String getDevId() {
        return devId;
    }
}
