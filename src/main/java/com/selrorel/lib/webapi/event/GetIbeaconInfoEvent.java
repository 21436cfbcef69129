package com.selrorel.lib.webapi.event;

/**
 * Event for the "getIbeaconInfo" bridge call.
 */
public class GetIbeaconInfoEvent extends BridgeHandlerEvent<String> {
}
