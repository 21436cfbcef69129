package com.selrorel.lib.webapi.event;

/**
 * Event for the "payParkingAction" bridge call.
 */
public class PayParkingActionBridgeHandlerEvent extends BridgeHandlerEvent<String> {
}
