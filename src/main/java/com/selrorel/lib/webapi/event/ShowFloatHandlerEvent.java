package com.selrorel.lib.webapi.event;

/**
 * Event for the "showFloat" bridge call.
 */
public class ShowFloatHandlerEvent extends BridgeHandlerEvent<String> {
}
