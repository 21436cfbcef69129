package com.midelia.zhwy.common.util;

import android.Manifest;

/**
 * The runtime permissions that a feature asks for together.
 */
public class PermissionUtils {

    public static class Group {
        public static final String[] LOCATION = {
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }
}
