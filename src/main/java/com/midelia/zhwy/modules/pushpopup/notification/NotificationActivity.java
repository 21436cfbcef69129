package com.midelia.zhwy.modules.pushpopup.notification;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The notification screen (extras url, title, type), opened by the pages' action with a
 * specialType.
 */
public class NotificationActivity extends PlainScreenActivity {

    public NotificationActivity() {
        super(R.string.screen_notification);
    }
}
