package com.midelia.zhwy.modules.login.gs;

import android.content.Context;
import android.content.Intent;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The password change screen of the gswl build, opened from its settings.
 */
public class GsChangePasswordActivity extends PlainScreenActivity {

    public GsChangePasswordActivity() {
        super(R.string.screen_gs_change_password);
    }

    public static void enter(Context context) {
        context.startActivity(new Intent(context, GsChangePasswordActivity.class));
    }
}
