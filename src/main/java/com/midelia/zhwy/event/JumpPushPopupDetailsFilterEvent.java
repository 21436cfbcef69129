package com.midelia.zhwy.event;

import com.midelia.zhwy.data.ro.JumpPushPopupDetailsBean;

/**
 * LoveBus event: the notification screen that is open is to show another page.
 */
public class JumpPushPopupDetailsFilterEvent {
    private final JumpPushPopupDetailsBean data;

    public JumpPushPopupDetailsFilterEvent(JumpPushPopupDetailsBean data) {
        this.data = data;
    }

    public JumpPushPopupDetailsBean getData() {
        return data;
    }
}
