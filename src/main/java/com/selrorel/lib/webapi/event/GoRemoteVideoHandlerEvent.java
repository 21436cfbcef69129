package com.selrorel.lib.webapi.event;

/**
 * Event for the "goRemoteVideo" bridge call.
 */
public class GoRemoteVideoHandlerEvent extends BridgeHandlerEvent<String> {
}
