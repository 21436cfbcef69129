package com.selrorel.lib.webapi.event;

/**
 * Event for the "share" bridge call.
 */
public class CopyDoorPwdEvent extends BridgeHandlerEvent<String> {
}
