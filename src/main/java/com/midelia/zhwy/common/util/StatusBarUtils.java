package com.midelia.zhwy.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar looks of the screens.
 */
public class StatusBarUtils {

    /**
     * Web pages draw under a transparent status bar (their v_barpadding view makes room); dark
     * asks for dark status bar icons.
     */
    public static void setWebTranslucentStatusBar(Activity activity, boolean dark) {
        appOverlayStatusBar(activity, true, dark);
    }

    /**
     * overlay: the content goes under a transparent status bar; darkText: dark status bar icons.
     */
    public static void appOverlayStatusBar(Activity activity, boolean overlay, boolean darkText) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (overlay) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (darkText) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
