package com.selrorel.lib.webapi.event;

/**
 * Event for the "mediaRecordUpload" bridge call.
 */
public class MediaRecordUpLoadEvent extends BridgeHandlerEvent<String> {
}
