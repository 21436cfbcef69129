/*
 * readFile reads a whole file into one array sized by its length and decodes it once. writeToFile
 * replaces a file's content and creates missing parent folders first. readFileAndAppend wraps the
 * read text.
 */
package com.calsalio.log.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Whole-file reads and writes of the log files, in UTF-8.
 */
public class ReadWriteUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * The file's text, or an empty builder when it does not exist.
     */
    public static StringBuilder readFile(String path) throws IOException {
        StringBuilder sb = new StringBuilder();
        File file = new File(path);
        if (!file.exists()) {
            return sb;
        }
        InputStream in = new FileInputStream(file);
        try {
            // The array is sized by the length at this moment; bytes added after this point are
            // not read, and if the file shrinks, only the bytes actually read (off) are decoded.
            byte[] buf = new byte[(int) file.length()];
            int n, off = 0;
            // read may return fewer bytes than asked, so the loop keeps reading until the array is
            // full or read returns -1 or 0.
            while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
                off += n;
            }
            sb.append(new String(buf, 0, off, UTF8));
        } finally {
            in.close();
        }
        return sb;
    }

    /**
     * The file's text between start and end.
     */
    public static StringBuilder readFileAndAppend(String start, String end, String path) throws IOException {
        StringBuilder sb = readFile(path);
        // A null start or end adds nothing; for example, start "[" and end "]" around "a" give
        // "[a]".
        return sb.insert(0, start == null ? "" : start).append(end == null ? "" : end);
    }

    public static void writeToFile(String path, String content) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Without the append flag, FileOutputStream truncates the file, so the new content
        // replaces the old.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes(UTF8));
        } finally {
            out.close();
        }
    }
}
