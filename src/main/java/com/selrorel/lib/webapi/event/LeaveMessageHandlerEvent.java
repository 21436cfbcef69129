package com.selrorel.lib.webapi.event;

/**
 * Event for the "leaveMessage" bridge call.
 */
public class LeaveMessageHandlerEvent extends BridgeHandlerEvent<String> {
}
