package com.midelia.zhwy.modules.im;

import android.os.Bundle;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The screen that a door ring brings up to hold its popup; isFinishCreateBoolean tells the push
 * receiver waiting for it that it is created.
 */
public class TrutActivity extends PlainScreenActivity {
    public static boolean isFinishCreateBoolean;

    public TrutActivity() {
        super(R.string.screen_door_ring);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFinishCreateBoolean = true;
    }
}
