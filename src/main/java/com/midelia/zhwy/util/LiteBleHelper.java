package com.midelia.zhwy.util;

import android.app.Activity;
import android.content.Intent;

import com.midelia.zhwy.common.util.LogUtils;

/**
 * The app's Bluetooth helper for the web pages. The home screens hand it the answer to the
 * "switch Bluetooth on" request (request code 1001).
 */
public class LiteBleHelper {

    private static final LiteBleHelper INSTANCE = new LiteBleHelper();

    private boolean bluetoothEnabled;

    public static LiteBleHelper getInstance() {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            bluetoothEnabled = resultCode == Activity.RESULT_OK;
            LogUtils.d("LiteBleHelper", "bluetooth enabled: " + bluetoothEnabled);
        }
    }
}
