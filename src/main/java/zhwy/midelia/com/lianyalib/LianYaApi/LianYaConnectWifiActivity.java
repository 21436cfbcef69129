package zhwy.midelia.com.lianyalib.LianYaApi;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The lianya Wi-Fi screen, opened by actionNative "lianYaWifi".
 */
public class LianYaConnectWifiActivity extends PlainScreenActivity {

    public LianYaConnectWifiActivity() {
        super(R.string.screen_lianya_wifi);
    }
}
