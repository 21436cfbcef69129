package com.selrorel.lib.webapi.event;

import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * Event for the "getDevice" bridge call. Its data is the callback that answers the page with the
 * family's device list.
 */
public class GetDeviceBridgeHandlerEvent extends BridgeHandlerEvent<CallBackFunction> {
}
