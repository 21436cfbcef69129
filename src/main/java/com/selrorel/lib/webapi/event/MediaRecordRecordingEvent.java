package com.selrorel.lib.webapi.event;

/**
 * Event for the "mediaRecordRecording" bridge call.
 */
public class MediaRecordRecordingEvent extends BridgeHandlerEvent<String> {
}
