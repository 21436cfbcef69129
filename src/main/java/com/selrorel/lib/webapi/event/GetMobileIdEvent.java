package com.selrorel.lib.webapi.event;

/**
 * Event for the "userInfo" bridge call.
 */
public class GetMobileIdEvent extends BridgeHandlerEvent<String> {
}
