package com.selrorel.lib.webapi.event;

/**
 * Event for the "currentFamilyList" bridge call.
 */
public class CurrentFamilyListBridgeHandlerEvent extends BridgeHandlerEvent<String> {
}
