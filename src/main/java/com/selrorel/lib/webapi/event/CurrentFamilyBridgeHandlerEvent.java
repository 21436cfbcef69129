package com.selrorel.lib.webapi.event;

/**
 * Event for the "currentFamily" bridge call.
 */
public class CurrentFamilyBridgeHandlerEvent extends BridgeHandlerEvent<String> {
}
