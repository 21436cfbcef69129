package com.selrorel.lib.webapi.event;

/**
 * Event for the "choiceTabbarTag" bridge call.
 */
public class ChoiceTabbarTagEvent extends BridgeHandlerEvent<String> {
}
