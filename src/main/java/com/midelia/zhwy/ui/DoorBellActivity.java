package com.midelia.zhwy.ui;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The door bell screen; while it is in front a ring brings up no popup.
 */
public class DoorBellActivity extends PlainScreenActivity {

    public DoorBellActivity() {
        super(R.string.screen_door_bell);
    }
}
