package com.midelia.zhwy.mvp;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The video intercom call (extras vediovo, IsReceive).
 */
public class VideoIntercomByJkActivity extends PlainScreenActivity {

    public VideoIntercomByJkActivity() {
        super(R.string.screen_video_intercom);
    }
}
