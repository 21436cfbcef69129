/*
 * Asks for runtime permissions in a fixed order. with(context) builds a Request; its setters
 * return it for chaining, and start() either answers at once, hands the Request itself as the
 * Rationale to a RationaleListener, or calls resume(). resume() launches PermissionActivity, whose
 * answer comes back through deliver() to the PermissionListener. RationaleDialog turns a Rationale
 * into OK and cancel buttons, and SettingDialog opens the app's system details page.
 */
package zhwy.midelia.com.apppermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: check, request (through PermissionActivity, so any Context can ask), and
 * the rationale and settings dialogs.
 */
public class AndPermission {

    /**
     * Stops at the first permission that is not granted; with no permissions given, the loop never
     * runs and the answer is true.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static Request with(Context context) {
        return new Request(context);
    }

    /**
     * Explains the request; OK resumes it, cancel gives it up.
     */
    public static RationaleDialog rationaleDialog(Context context, Rationale rationale) {
        return new RationaleDialog(context, rationale);
    }

    /**
     * Offers the app's system settings page, where refused permissions can be granted.
     */
    public static SettingDialog defaultSettingDialog(Activity activity, int requestCode) {
        return new SettingDialog(activity, requestCode);
    }

    /**
     * The same, for a screen that does not wait for the settings page's result.
     */
    public static SettingDialog defaultSettingDialog(Activity activity) {
        return new SettingDialog(activity, -1);
    }

    /**
     * Implements Rationale so that start() can pass the paused request itself to the rationale
     * listener, which later calls resume() or cancel() on it.
     */
    public static class Request implements Rationale {
        private final Context context;
        /**
         * Defaults to 0 when requestCode() is never called; the value is only echoed back to the
         * listener and the rationale listener.
         */
        private int requestCode;
        /**
         * Starts as an empty array so start() can run without permission(): hasPermission then
         * returns true and the listener gets onSucceed with an empty list.
         */
        private String[] permissions = new String[0];
        private PermissionListener listener;
        private RationaleListener rationaleListener;

        Request(Context context) {
            this.context = context;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request callback(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Request rationale(RationaleListener rationaleListener) {
            this.rationaleListener = rationaleListener;
            return this;
        }

        /**
         * Answers at once when everything is granted; else shows the rationale when the user
         * refused before, or asks the system.
         */
        public void start() {
            // Below API 23 permissions are granted at install time, so nothing is asked and every
            // requested permission is reported as granted in a mutable copy of the list.
            if (Build.VERSION.SDK_INT < 23 || hasPermission(context, permissions)) {
                deliver(new ArrayList<>(Arrays.asList(permissions)), new ArrayList<>());
            } else if (rationaleListener != null && context instanceof Activity && shouldShowRationale((Activity) context)) {
                rationaleListener.showRequestPermissionRationale(requestCode, this);
            } else {
                resume();
            }
        }

        /**
         * One permission the user refused before is enough to show the rationale for the whole
         * request.
         */
        private boolean shouldShowRationale(Activity activity) {
            for (String permission : permissions) {
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void resume() {
            // PermissionActivity keeps one static callback, so only one request can wait at a
            // time: a second resume() before the first answer replaces the first request's
            // callback.
            PermissionActivity.request(context, permissions, (granted, denied) -> deliver(granted, denied));
        }

        @Override
        public void cancel() {
            // Cancelling asks nothing more; each permission not yet granted is reported as denied.
            // For example, with CAMERA granted and RECORD_AUDIO not, the listener gets onFailed
            // with [RECORD_AUDIO]; if all are granted, denied is empty and onSucceed gets an empty
            // list.
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (!hasPermission(context, permission)) {
                    denied.add(permission);
                }
            }
            deliver(new ArrayList<>(), denied);
        }

        /**
         * Success needs an empty denied list; on failure the listener sees only the denied
         * permissions, never the granted ones. Without a listener the result is dropped.
         */
        private void deliver(List<String> granted, List<String> denied) {
            if (listener == null) {
                return;
            }
            if (denied.isEmpty()) {
                listener.onSucceed(requestCode, granted);
            } else {
                listener.onFailed(requestCode, denied);
            }
        }
    }

    public static class RationaleDialog {
        private final AlertDialog.Builder builder;

        RationaleDialog(Context context, Rationale rationale) {
            // Not cancellable, so back or a touch outside cannot dismiss it; the user must press
            // one of the two buttons, and the request always ends in resume() or cancel().
            builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("权限申请")
                    .setMessage("我们需要这些权限才能继续，请允许。")
                    .setPositiveButton("好的", (dialog, which) -> rationale.resume())
                    .setNegativeButton("取消", (dialog, which) -> rationale.cancel());
        }

        /**
         * Each call creates and shows a new dialog from the same builder.
         */
        public void show() {
            builder.show();
        }
    }

    /**
     * Starts with no title or message and only a positive button; callers add text and an optional
     * negative button with the chained setters before show().
     */
    public static class SettingDialog {
        private final Activity activity;
        private final AlertDialog.Builder builder;
        private final int requestCode;

        SettingDialog(Activity activity, int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;
            // The positive button opens settings from the start; setPositiveButton later only
            // changes its label and keeps the same action.
            builder = new AlertDialog.Builder(activity).setCancelable(false)
                    .setPositiveButton("设置", (dialog, which) -> openSettings(requestCode));
        }

        private void openSettings(int requestCode) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            // Android delivers no result for a negative request code, so the one-argument
            // factory's -1 opens the settings page without a later onActivityResult.
            activity.startActivityForResult(intent, requestCode);
        }

        public SettingDialog setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public SettingDialog setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public SettingDialog setPositiveButton(String text) {
            builder.setPositiveButton(text, (dialog, which) -> openSettings(requestCode));
            return this;
        }

        public SettingDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public void show() {
            builder.show();
        }
    }
}
