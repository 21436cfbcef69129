package com.midelia.zhwy.modules.pushpopup.notification;

import com.midelia.zhwy.R;

/**
 * The notification screen of the gswl build (extras url, title, type).
 */
public class GSWLNotifcationActivity extends NotificationScreenActivity {

    public GSWLNotifcationActivity() {
        super(R.string.screen_notification_gswl);
    }
}
