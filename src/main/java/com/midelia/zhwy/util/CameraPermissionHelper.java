package com.midelia.zhwy.util;

import android.Manifest;
import android.content.Context;

import com.midelia.zhwy.common.util.FlexiblePermissionHelper;

/**
 * Checks and asks for what video calls and voice messages need: the camera and the microphone.
 */
public class CameraPermissionHelper extends FlexiblePermissionHelper {

    public CameraPermissionHelper(Context context) {
        super(context);
        setNeedPermissionStr(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    public boolean hasCameraPermission() {
        return hasPermission();
    }
}
