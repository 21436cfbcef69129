package com.selrorel.lib.webapi.event;

/**
 * Event for the "sendBleMsg" bridge call.
 */
public class SendBleMsgEvent extends BridgeHandlerEvent<String> {
}
