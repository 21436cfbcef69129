/*
 * Builds an intent for the system's app-details settings page of the calling activity's package,
 * where permissions can be granted by hand.
 */
package com.midelia.speech.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 类说明: 应用的权限设置页面
 */
public class PermissionsPageManager {

    public static Intent getIntent(Activity activity) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
    }
}
