package com.selrorel.lib.webapi.event;

/**
 * Event for the "setCurrentFamily" bridge call.
 */
public class SetCurrentFamilyEvent extends BridgeHandlerEvent<String> {
}
