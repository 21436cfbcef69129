package com.selrorel.lib.webapi.event;

/**
 * Event for the "mediaRecordStopPlay" bridge call.
 */
public class MediaRecordStopPlayEvent extends BridgeHandlerEvent<String> {
}
