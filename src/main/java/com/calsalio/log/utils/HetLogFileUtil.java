package com.calsalio.log.utils;

import android.os.Environment;

import java.io.File;

public class HetLogFileUtil {

    /**
     * Name of the tag file that testers put on the SD card to keep logs local.
     */
    public static final String UPLOAD_BEHIND_DOOR_TAG = "hetlog_no_upload";

    /**
     * True when the tag file is on the SD card: uploads are then off.
     */
    public static boolean checkUploadBehindDoorTag() {
        return new File(Environment.getExternalStorageDirectory(), UPLOAD_BEHIND_DOOR_TAG).exists();
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
