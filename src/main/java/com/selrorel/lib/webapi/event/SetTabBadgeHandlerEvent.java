package com.selrorel.lib.webapi.event;

/**
 * Event for the "setTabBadge" bridge call.
 */
public class SetTabBadgeHandlerEvent extends BridgeHandlerEvent<String> {
}
