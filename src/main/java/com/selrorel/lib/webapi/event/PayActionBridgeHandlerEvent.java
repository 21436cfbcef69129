package com.selrorel.lib.webapi.event;

/**
 * Event for the "payAction" bridge call.
 */
public class PayActionBridgeHandlerEvent extends BridgeHandlerEvent<String> {
}
