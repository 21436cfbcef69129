package com.midelia.zhwy.modules.videomonitor.yzy;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The live view of a YZY camera (extras DEV_UID, DEV_NICK_NAME, DEV_GlobalId, SN, cmd, familyId).
 */
public class YzyMainActivity extends PlainScreenActivity {
    public static final String DEV_UID = "DEV_UID";
    public static final String DEV_NICK_NAME = "DEV_NICK_NAME";
    public static final String DEV_GlobalId = "DEV_GlobalId";

    public YzyMainActivity() {
        super(R.string.screen_yzy_camera);
    }
}
