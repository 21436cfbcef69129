package com.midelia.zhwy.modules.viomi;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The Viomi appliances screen, opened by actionNative "cloudRice".
 */
public class ViomiActivity extends PlainScreenActivity {

    public ViomiActivity() {
        super(R.string.screen_viomi);
    }
}
