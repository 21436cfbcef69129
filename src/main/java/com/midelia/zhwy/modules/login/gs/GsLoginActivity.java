package com.midelia.zhwy.modules.login.gs;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The login screen of the gswl build, opened on logout from its settings.
 */
public class GsLoginActivity extends PlainScreenActivity {

    public GsLoginActivity() {
        super(R.string.screen_gs_login);
    }
}
