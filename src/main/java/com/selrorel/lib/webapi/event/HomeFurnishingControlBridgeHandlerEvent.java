package com.selrorel.lib.webapi.event;

/**
 * Event for the "homeFurnishingControl" and "sendDeviceCmd" bridge calls.
 */
public class HomeFurnishingControlBridgeHandlerEvent extends BridgeHandlerEvent<String> {
}
