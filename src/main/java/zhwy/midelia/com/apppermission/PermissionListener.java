/*
 * Receives a request's outcome from AndPermission.Request: onSucceed with the granted names when
 * nothing was denied, otherwise onFailed with only the denied names, both with the caller's
 * request code.
 */
package zhwy.midelia.com.apppermission;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * The answer to a permission request.
 */
public interface PermissionListener {

    void onSucceed(int requestCode, @NonNull List<String> grantPermissions);

    void onFailed(int requestCode, @NonNull List<String> deniedPermissions);
}
