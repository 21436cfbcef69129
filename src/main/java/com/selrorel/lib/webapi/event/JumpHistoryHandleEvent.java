package com.selrorel.lib.webapi.event;

/**
 * Event for the "jumpHistory" bridge call.
 */
public class JumpHistoryHandleEvent extends BridgeHandlerEvent<String> {
}
