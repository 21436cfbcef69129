package com.midelia.zhwy.modules.update;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.midelia.zhwy.R;
import com.midelia.zhwy.SelrorelFactory;
import com.midelia.zhwy.common.util.ToastUtil;
import com.selrorel.lib.restapi.vo.basiccommon.AppReleaseVo;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Asks the back end for the app's latest release and offers it when it is newer than the installed
 * one; the update opens the release's download address. Remembers whether the app is up to date.
 */
public class UpgradeChecker {

    private static final UpgradeChecker INSTANCE = new UpgradeChecker();

    private boolean upToDate = true;

    public static UpgradeChecker getInstance() {
        return INSTANCE;
    }

    /**
     * The download is left to the system, so the app itself never downloads.
     */
    public boolean isDownLoading() {
        return false;
    }

    public boolean isUpToDate() {
        return upToDate;
    }

    /**
     * tellUpToDate: also say so when there is nothing newer (a check the user asked for).
     */
    public void check(FragmentActivity activity, boolean tellUpToDate) {
        SelrorelFactory.getBasicCommonApiSingleton().getAppRelease(activity.getPackageName())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    AppReleaseVo release = value.getData();
                    if (!value.isSuccess() || release == null || release.getVersionCode() == null) {
                        return;
                    }
                    upToDate = release.getVersionCode() <= installedVersionCode(activity);
                    if (!upToDate) {
                        offer(activity, release);
                    } else if (tellUpToDate) {
                        ToastUtil.show(activity.getString(R.string.upgrade_up_to_date));
                    }
                }, throwable -> {
                    if (tellUpToDate) {
                        ToastUtil.show(activity.getString(R.string.login_network_error));
                    }
                });
    }

    private static int installedVersionCode(FragmentActivity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static void offer(FragmentActivity activity, AppReleaseVo release) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.upgrade_title)
                .setMessage(activity.getString(R.string.upgrade_message, release.getVersionCode()))
                .setPositiveButton(R.string.upgrade_update, (dialog, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(release.getApkPath()))))
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }
}
