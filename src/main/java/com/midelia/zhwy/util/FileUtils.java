package com.midelia.zhwy.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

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
}
