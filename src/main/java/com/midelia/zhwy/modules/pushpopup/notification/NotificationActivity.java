package com.midelia.zhwy.modules.pushpopup.notification;

import com.midelia.zhwy.R;

/**
 * The notification screen (extras url, title, type), opened by the pages' action with a
 * specialType.
 */
public class NotificationActivity extends NotificationScreenActivity {

    public NotificationActivity() {
        super(R.string.screen_notification);
    }
}
