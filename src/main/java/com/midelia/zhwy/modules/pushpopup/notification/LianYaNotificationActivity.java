package com.midelia.zhwy.modules.pushpopup.notification;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The notification screen of the lianya build (extras url, title, type).
 */
public class LianYaNotificationActivity extends PlainScreenActivity {

    public LianYaNotificationActivity() {
        super(R.string.screen_notification_lianya);
    }
}
