package com.selrorel.lib.webapi.event;

/**
 * Event for the "payTenement" bridge call.
 */
public class PayTenementBridgeHandlerEvent extends BridgeHandlerEvent<String> {
}
