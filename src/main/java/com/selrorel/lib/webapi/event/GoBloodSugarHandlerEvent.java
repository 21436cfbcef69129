package com.selrorel.lib.webapi.event;

/**
 * Event for the "goBloodSugar" bridge call.
 */
public class GoBloodSugarHandlerEvent extends BridgeHandlerEvent<String> {
}
