package com.midelia.zhwy.modules.pushpopup.notification;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The notification screen of the mingshi build (extras url, title, type).
 */
public class MingShiNotifcationActivity extends PlainScreenActivity {

    public MingShiNotifcationActivity() {
        super(R.string.screen_notification_mingshi);
    }
}
