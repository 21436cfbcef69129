package zhwy.midelia.com.lianyalib.LianYaApi;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The lianya live TV screen, opened by actionNative "lianYaTvShow".
 */
public class LianYaTvLiveActivity extends PlainScreenActivity {

    public LianYaTvLiveActivity() {
        super(R.string.screen_lianya_tv);
    }
}
