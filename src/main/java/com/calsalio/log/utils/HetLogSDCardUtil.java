package com.calsalio.log.utils;

import android.content.Context;

import java.io.File;

public class HetLogSDCardUtil {

    /**
     * The "hetlog" folder in the app's external files, or in its internal files without an SD card.
     */
    public static String getDefaultRootPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, "hetlog").getAbsolutePath();
    }
}
