package com.selrorel.lib.webapi.event;

/**
 * Event for the "goBluetoothPair" bridge call.
 */
public class GoBluetoothPairHandlerEvent extends BridgeHandlerEvent<String> {
}
