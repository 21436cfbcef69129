package com.selrorel.lib.webapi.event;

/**
 * Event for the "sms" bridge call.
 */
public class ShareDoorPwdEvent extends BridgeHandlerEvent<String> {
}
