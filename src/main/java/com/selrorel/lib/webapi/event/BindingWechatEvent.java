package com.selrorel.lib.webapi.event;

/**
 * Event for the "bindingWechat" bridge call.
 */
public class BindingWechatEvent extends BridgeHandlerEvent<String> {
}
