package com.selrorel.lib.webapi.event;

/**
 * Event for the "setOffLineCache" bridge call.
 */
public class SetOffLineCacheBridgeHandlerEvent extends BridgeHandlerEvent<String> {
}
