package com.selrorel.lib.webapi.event;

/**
 * Event for the "location" bridge call.
 */
public class GetLocationEvent extends BridgeHandlerEvent<String> {
}
