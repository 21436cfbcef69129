package com.midelia.zhwy.modules.pushpopup.notification;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The notification screen of the shunkangda build (extras url, title, type).
 */
public class SKDNotificationActivity extends PlainScreenActivity {

    public SKDNotificationActivity() {
        super(R.string.screen_notification_skd);
    }
}
