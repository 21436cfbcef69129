package com.midelia.zhwy.modules.pushpopup.notification;

import com.midelia.zhwy.R;

/**
 * The notification screen of the shunkangda build (extras url, title, type).
 */
public class SKDNotificationActivity extends NotificationScreenActivity {

    public SKDNotificationActivity() {
        super(R.string.screen_notification_skd);
    }
}
