package com.midelia.zhwy.util;

import java.io.File;

/**
 * Measures and empties the app's cache folders.
 */
public class DataCleanManager {

    /** The size of the files under dir, as "12.3KB", "4.5MB" or "0K". */
    public static String getCacheSize(File dir) {
        double kb = size(dir) / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        return kb < 1024 ? String.format(java.util.Locale.US, "%.1fKB", kb)
                : String.format(java.util.Locale.US, "%.1fMB", kb / 1024);
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    /** Deletes everything under path; the folder itself too when deleteThisPath. */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolderFile(child.getPath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }
}
