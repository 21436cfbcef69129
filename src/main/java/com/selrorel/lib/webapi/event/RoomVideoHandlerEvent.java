package com.selrorel.lib.webapi.event;

/**
 * Event for the "roomVideo" bridge call.
 */
public class RoomVideoHandlerEvent extends BridgeHandlerEvent<String> {
}
