package com.midelia.zhwy.modules.pushpopup.notification;

import com.midelia.zhwy.event.JumpPushPopupDetailsFilterEvent;
import com.midelia.zhwy.modules.common.PlainScreenActivity;
import com.squareup.otto.Subscribe;

/**
 * Base of the notification screens (extras url, title, type). One that is open already shows the
 * page that a later notification asks for (JumpPushPopupDetailsFilterEvent) instead of a second
 * screen opening.
 */
public abstract class NotificationScreenActivity extends PlainScreenActivity {

    protected NotificationScreenActivity(int titleId) {
        super(titleId);
    }

    @Subscribe
    public void onJumpPushPopupDetails(JumpPushPopupDetailsFilterEvent event) {
        getIntent().putExtra("url", event.getData().getUrl());
        showExtras();
    }
}
