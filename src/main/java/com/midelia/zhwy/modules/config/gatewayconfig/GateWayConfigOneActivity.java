package com.midelia.zhwy.modules.config.gatewayconfig;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The first step of the gateway set-up, opened by actionNative "gatewayConfig".
 */
public class GateWayConfigOneActivity extends PlainScreenActivity {

    public GateWayConfigOneActivity() {
        super(R.string.screen_gateway_config);
    }
}
