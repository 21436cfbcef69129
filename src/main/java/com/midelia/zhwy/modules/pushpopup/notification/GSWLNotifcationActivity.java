package com.midelia.zhwy.modules.pushpopup.notification;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The notification screen of the gswl build (extras url, title, type).
 */
public class GSWLNotifcationActivity extends PlainScreenActivity {

    public GSWLNotifcationActivity() {
        super(R.string.screen_notification_gswl);
    }
}
