package com.midelia.zhwy.modules.morningcall;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The morning call list, opened by actionNative "goMoriningCall".
 */
public class MorningCallIndexActivity extends PlainScreenActivity {

    public MorningCallIndexActivity() {
        super(R.string.screen_morning_call);
    }
}
