package com.selrorel.lib.webapi.event;

/**
 * Event for the "getBleMsg" bridge call.
 */
public class GetBleMsgEvent extends BridgeHandlerEvent<String> {
}
