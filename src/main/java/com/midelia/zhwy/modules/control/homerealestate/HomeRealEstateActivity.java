package com.midelia.zhwy.modules.control.homerealestate;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The video viewing booking screen, opened by the pages' roomVideo with the extra RoomVideo.
 */
public class HomeRealEstateActivity extends PlainScreenActivity {

    public HomeRealEstateActivity() {
        super(R.string.screen_room_video);
    }
}
