package com.selrorel.lib.webapi.event;

/**
 * Event for the "dial" bridge call.
 */
public class DialBridgeHandlerEvent extends BridgeHandlerEvent<String> {
}
