package com.selrorel.lib.webapi.event;

/**
 * Event for the "goCholestenone" bridge call.
 */
public class GoCholestenoneHandlerEvent extends BridgeHandlerEvent<String> {
}
