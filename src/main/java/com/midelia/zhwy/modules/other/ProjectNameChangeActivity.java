package com.midelia.zhwy.modules.other;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The housing estate choice, opened by actionNative "choseVillage".
 */
public class ProjectNameChangeActivity extends PlainScreenActivity {

    public ProjectNameChangeActivity() {
        super(R.string.screen_choose_village);
    }
}
