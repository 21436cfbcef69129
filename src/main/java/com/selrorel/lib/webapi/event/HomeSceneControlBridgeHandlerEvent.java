package com.selrorel.lib.webapi.event;

/**
 * Event for the "homeSceneControl" bridge call.
 */
public class HomeSceneControlBridgeHandlerEvent extends BridgeHandlerEvent<String> {
}
