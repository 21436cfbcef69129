package com.selrorel.lib.webapi.event;

/**
 * Event for the "getOpenDoorPwd" bridge call.
 */
public class GetOpenDoorPwdBridgeHandlerEvent extends BridgeHandlerEvent<String> {
}
