package com.midelia.zhwy.modules.videomonitor.ez;

import android.content.Context;
import android.content.Intent;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The pictures and videos kept from the cameras, opened by the pages' jumpHistory.
 */
public class LocalResourcesActivity extends PlainScreenActivity {

    public LocalResourcesActivity() {
        super(R.string.screen_local_resources);
    }

    public static void open(Context context) {
        context.startActivity(new Intent(context, LocalResourcesActivity.class));
    }
}
