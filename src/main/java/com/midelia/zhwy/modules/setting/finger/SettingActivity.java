package com.midelia.zhwy.modules.setting.finger;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The settings screen, opened by actionNative "property_setting".
 */
public class SettingActivity extends PlainScreenActivity {

    public SettingActivity() {
        super(R.string.screen_setting);
    }
}
