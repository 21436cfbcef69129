package com.selrorel.lib.webapi.event;

/**
 * Event for the "bindingPhone" bridge call.
 */
public class BindingPhoneEvent extends BridgeHandlerEvent<String> {
}
