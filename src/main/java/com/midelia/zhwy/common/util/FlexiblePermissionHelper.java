/*
 * Wraps the AndPermission library for one set of permissions. The caller sets the permission
 * names, an optional refusal toast and whether to offer the settings dialog, then calls
 * requestPermission, and its callback reports success or failure. The tip and dialog flag are read
 * only when the result arrives, so they must be set before that. hasPermission checks the same
 * array without asking the user, and isOPen is a separate static check of the location providers.
 */
package com.midelia.zhwy.common.util;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.support.annotation.NonNull;

import java.util.List;

import zhwy.midelia.com.apppermission.AndPermission;
import zhwy.midelia.com.apppermission.PermissionListener;

/**
 * Checks and asks for the runtime permissions a feature needs, and tells the caller the outcome.
 */
public class FlexiblePermissionHelper {
    /**
     * Fixed code for this helper's requests; on refusal the code that comes back is passed on to
     * the settings dialog.
     */
    private static final int REQUEST_CODE = 300;

    private final Context context;
    /**
     * Empty until setNeedPermissionStr is called.
     */
    private String[] permissions = {};
    private String noPermissionTip;
    private boolean showSettingDialog;

    public FlexiblePermissionHelper(Context context) {
        this.context = context;
    }

    public void setNeedPermissionStr(String... permissions) {
        this.permissions = permissions;
    }

    /** Shown as a toast when the user refuses. */
    public void setNoPermissionTip(String noPermissionTip) {
        this.noPermissionTip = noPermissionTip;
    }

    /** On a refusal, also offer to open the app's settings. */
    public void showSettingDialogWhenReject(boolean show) {
        this.showSettingDialog = show;
    }

    public boolean hasPermission() {
        return AndPermission.hasPermission(context, permissions);
    }

    public void requestPermission(RequestCallback callback) {
        AndPermission.with(context)
                .requestCode(REQUEST_CODE)
                .permission(permissions)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // A null tip skips the toast.
                        if (noPermissionTip != null) {
                            ToastUtil.show(noPermissionTip);
                        }
                        // The settings dialog needs an Activity, so with any other context it is
                        // skipped even when it was asked for.
                        if (showSettingDialog && context instanceof Activity) {
                            AndPermission.defaultSettingDialog((Activity) context, requestCode).show();
                        }
                        // The caller is told last, after the toast and the dialog.
                        callback.onFailed();
                    }
                })
                .start();
    }

    /** Whether the phone's location service is switched on. */
    public static boolean isOPen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when either the GPS or the network provider is enabled, so network-only location
        // counts as on.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public interface RequestCallback {
        void onSuccess();

        void onFailed();
    }
}
