package com.midelia.zhwy.modules.clife;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The C-Life smart home screen, opened by the pages' actionNative "goCLife".
 */
public class CLifeHomeActivity extends PlainScreenActivity {

    public CLifeHomeActivity() {
        super(R.string.screen_clife);
    }
}
