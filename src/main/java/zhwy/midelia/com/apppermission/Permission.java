/*
 * Keeps permission names in arrays ready to pass to Request.permission; MICROPHONE holds only
 * RECORD_AUDIO, and the private constructor stops instances.
 */
package zhwy.midelia.com.apppermission;

import android.Manifest;

/**
 * Runtime permissions in groups.
 */
public final class Permission {

    public static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};

    private Permission() {
    }
}
