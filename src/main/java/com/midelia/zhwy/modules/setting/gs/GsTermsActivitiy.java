package com.midelia.zhwy.modules.setting.gs;

import android.content.Context;
import android.content.Intent;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The terms of service of the gswl build, opened from its settings.
 */
public class GsTermsActivitiy extends PlainScreenActivity {

    public GsTermsActivitiy() {
        super(R.string.screen_gs_terms);
    }

    public static void enter(Context context) {
        context.startActivity(new Intent(context, GsTermsActivitiy.class));
    }
}
