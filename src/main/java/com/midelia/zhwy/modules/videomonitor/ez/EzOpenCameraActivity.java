package com.midelia.zhwy.modules.videomonitor.ez;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The live view of an EZVIZ camera (extras DEV_UID, DEV_NICK_NAME, DEV_GlobalId, familyId,
 * buildType).
 */
public class EzOpenCameraActivity extends PlainScreenActivity {
    public static final String DEV_UID = "DEV_UID";
    public static final String DEV_NICK_NAME = "DEV_NICK_NAME";
    public static final String DEV_GlobalId = "DEV_GlobalId";

    public EzOpenCameraActivity() {
        super(R.string.screen_ez_camera);
    }
}
