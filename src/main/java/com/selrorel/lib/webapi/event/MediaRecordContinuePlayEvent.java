package com.selrorel.lib.webapi.event;

/**
 * Event for the "mediaRecordContinuePlay" bridge call.
 */
public class MediaRecordContinuePlayEvent extends BridgeHandlerEvent<String> {
}
