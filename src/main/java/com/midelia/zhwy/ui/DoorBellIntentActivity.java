package com.midelia.zhwy.ui;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The door ring's notification opens it (extras deviecid, nickname, canmersn).
 */
public class DoorBellIntentActivity extends PlainScreenActivity {

    public DoorBellIntentActivity() {
        super(R.string.screen_door_bell);
    }
}
