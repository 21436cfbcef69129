package com.selrorel.lib.webapi.handler;

/**
 * Loads the page again, as refresh does. Answers "ok" first.
 */
public class ReloadBridgeHandler extends RefreshBridgeHandler {

    @Override
    public String getHandlerName() {
        return "reload";
    }
}
