package com.selrorel.lib.webapi.event;

/**
 * Event for the "getOffLineCache" bridge call.
 */
public class GetOffLineCacheBridgeHandlerEvent extends BridgeHandlerEvent<String> {
}
