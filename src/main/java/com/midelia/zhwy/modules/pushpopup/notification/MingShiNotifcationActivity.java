package com.midelia.zhwy.modules.pushpopup.notification;

import com.midelia.zhwy.R;

/**
 * The notification screen of the mingshi build (extras url, title, type).
 */
public class MingShiNotifcationActivity extends NotificationScreenActivity {

    public MingShiNotifcationActivity() {
        super(R.string.screen_notification_mingshi);
    }
}
