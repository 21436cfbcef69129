package com.midelia.lib.bell;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The door camera's live view (extras DEV_UID, DEV_NICK_NAME, buildType).
 */
public class CameraDoorActivity extends PlainScreenActivity {
    public static final String DEV_UID = "DEV_UID";
    public static final String DEV_NICK_NAME = "DEV_NICK_NAME";

    public CameraDoorActivity() {
        super(R.string.screen_camera_door);
    }
}
