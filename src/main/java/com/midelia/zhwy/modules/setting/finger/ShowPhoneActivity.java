package com.midelia.zhwy.modules.setting.finger;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The phone number screen, opened by actionNative "changePhoneNum".
 */
public class ShowPhoneActivity extends PlainScreenActivity {

    public ShowPhoneActivity() {
        super(R.string.screen_show_phone);
    }
}
