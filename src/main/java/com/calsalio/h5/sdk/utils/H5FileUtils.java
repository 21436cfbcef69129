package com.calsalio.h5.sdk.utils;

import android.content.Context;
import android.net.Uri;

import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The H5 packages on this phone: where they live, unpacking a downloaded zip, folder sizes. */
public class H5FileUtils {

    /** The folder that the packages are unpacked into (the common package in "/common"). */
    public static String getfolderPath(Context context) {
        return new File(context.getFilesDir(), "h5").getAbsolutePath();
    }

    /** The folder of the pages' web cache. */
    public static String getWebviewCachefolderPath(Context context) {
        return new File(context.getCacheDir(), "h5webview").getAbsolutePath();
    }

    /** The page bean of a plug-in's page folder: the folder and the URL of its index.html. */
    public static H5DevicePageMessBean dealH5DevicePageMessBean(String pagePath) {
        return new H5DevicePageMessBean(pagePath, Uri.fromFile(new File(pagePath, "index.html")).toString());
    }

    /**
     * Unpacks the zip at zipPath into getfolderPath if its MD5 is md5 (any case) and deletes the
     * zip. Returns the unpacked top folder as "/name", relative to getfolderPath, or null when the
     * MD5 differs or the zip is empty.
     */
    public static String upZipFile(Context context, String zipPath, String md5) throws IOException {
        File zip = new File(zipPath);
        if (!md5.equalsIgnoreCase(md5(zip))) {
            zip.delete();
            return null;
        }
        File folder = new File(getfolderPath(context));
        String top = null;
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                String name = entry.getName();
                if (top == null) {
                    top = "/" + name.split("/")[0];
                }
                File file = new File(folder, name);
                String path = file.getCanonicalPath();
                if (!path.equals(folder.getCanonicalPath()) && !path.startsWith(folder.getCanonicalPath() + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + name);
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        zip.delete();
        return top;
    }

    private static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** The bytes of all files under path. */
    public static long getfolderSize(Context context, String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += getfolderSize(context, child.getPath());
        }
        return size;
    }

    /** Renames the folder from to the name to (an older folder of that name goes); gives the folder's path afterwards. */
    public static String renameFile(String from, String to) {
        File target = new File(to);
        deleteAll(target);
        return new File(from).renameTo(target) ? to : from;
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    public static boolean isPlugH5FolderExit(String path) {
        return new File(path).exists();
    }
}
