package com.midelia.zhwy.modules.config.wificonfig;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The first step of a smart socket's Wi-Fi set-up, opened by actionNative "wifiConfiguration".
 */
public class SocketConfigWiFiOneAct extends PlainScreenActivity {

    public SocketConfigWiFiOneAct() {
        super(R.string.screen_wifi_config);
    }
}
