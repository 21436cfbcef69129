package com.midelia.zhwy.event;

/**
 * LoveBus event: a web page asks the home screen to switch to the tab tabId.
 */
public class ChoiceTabEvent {
    private final String data;

    public ChoiceTabEvent(String data) {
        this.data = data;
    }

    /** The tab's id. */
    public String getData() {
        return data;
    }
}
