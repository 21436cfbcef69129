package com.midelia.zhwy.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Where the app keeps its files.
 */
public class FileUtils {

    /** The folder of the voice messages being recorded. */
    public static String VoiceRecordDir = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "zhwy" + File.separator + "voiceRecord";

    /** The folder the downloaded web pages are unpacked into; made when missing. */
    public static String gethtmlCacheDir(Context context) {
        File dir = new File(context.getFilesDir(), "html");
        dir.mkdirs();
        return dir.getPath();
    }

    /** Deletes every file under the folder path, keeping the folder. */
    public static void delAllFile(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                delAllFile(file.getPath());
            }
            file.delete();
        }
    }

    /**
     * Unpacks the zip file into the folder destDir, keeping its paths. Returns true once all is
     * unpacked.
     */
    public static boolean unzipFile(String zipFile, String destDir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            String destPath = new File(destDir).getCanonicalPath();
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(destDir, entry.getName());
                String filePath = file.getCanonicalPath();
                if (!filePath.equals(destPath) && !filePath.startsWith(destPath + File.separator)) {
                    throw new IOException("Zip entry lies outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = zip.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        return true;
    }
}
