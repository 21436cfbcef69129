/*
 * Small screen helpers: requesting an orientation and reading the status bar's height.
 */
package com.calsalio.basic.utils;

import android.app.Activity;
import android.content.Context;

public class ScreenUtils {
    public static void setScreenOrientation(Activity activity, int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Gives 0 when the platform defines no status bar height.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
