package com.selrorel.lib.webapi.event;

/**
 * Event for the "goUricAcid" bridge call.
 */
public class GoUricAcidHandlerEvent extends BridgeHandlerEvent<String> {
}
