package com.midelia.zhwy.modules.pushpopup.notification;

import com.midelia.zhwy.R;

/**
 * The notification screen of the lianya build (extras url, title, type).
 */
public class LianYaNotificationActivity extends NotificationScreenActivity {

    public LianYaNotificationActivity() {
        super(R.string.screen_notification_lianya);
    }
}
