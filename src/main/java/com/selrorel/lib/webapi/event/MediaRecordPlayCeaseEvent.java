package com.selrorel.lib.webapi.event;

/**
 * Event for the "mediaRecordPlayCease" bridge call.
 */
public class MediaRecordPlayCeaseEvent extends BridgeHandlerEvent<String> {
}
