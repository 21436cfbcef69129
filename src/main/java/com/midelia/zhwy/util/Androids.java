package com.midelia.zhwy.util;

import android.support.v4.app.FragmentActivity;

import com.midelia.zhwy.modules.update.UpgradeChecker;

/**
 * App-wide helpers.
 */
public class Androids {

    /**
     * Checks for a newer release and offers it; tellUpToDate also says when there is none.
     */
    public static void checkForDialog(FragmentActivity activity, boolean tellUpToDate) {
        if (activity != null) {
            UpgradeChecker.getInstance().check(activity, tellUpToDate);
        }
    }
}
