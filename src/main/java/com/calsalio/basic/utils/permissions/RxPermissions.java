/*
 * Checks, without asking the user, whether all of the given permissions are already granted, and
 * emits that single answer.
 */
package com.calsalio.basic.utils.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import rx.Observable;

/** Emits whether every permission asked for is granted to the app. */
public class RxPermissions {
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    public Observable<Boolean> request(String... permissions) {
        for (String permission : permissions) {
            // Stops at the first permission not granted; with no permissions at all it emits true.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return Observable.just(false);
            }
        }
        return Observable.just(true);
    }
}
