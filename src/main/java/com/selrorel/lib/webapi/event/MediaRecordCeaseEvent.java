package com.selrorel.lib.webapi.event;

/**
 * Event for the "mediaRecordCease" bridge call.
 */
public class MediaRecordCeaseEvent extends BridgeHandlerEvent<String> {
}
