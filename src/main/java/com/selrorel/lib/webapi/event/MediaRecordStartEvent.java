package com.selrorel.lib.webapi.event;

/**
 * Event for the "mediaRecordStart" bridge call.
 */
public class MediaRecordStartEvent extends BridgeHandlerEvent<String> {
}
