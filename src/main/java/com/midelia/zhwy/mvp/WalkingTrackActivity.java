package com.midelia.zhwy.mvp;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The track of a walking stick (extra id).
 */
public class WalkingTrackActivity extends PlainScreenActivity {

    public WalkingTrackActivity() {
        super(R.string.screen_walking_track);
    }
}
