package com.selrorel.lib.webapi.event;

/**
 * Event for the "getAppInfo" bridge call.
 */
public class GetAppInfoBridgeHandlerEvent extends BridgeHandlerEvent<String> {
}
