/*
 * Extracts a zip archive into a folder entry by entry, streaming each file through one shared 8 KB
 * buffer. An error anywhere ends the whole run and is logged, and files written before the error
 * stay on disk.
 */
package com.brivatia.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks zip files.
 */
public class ZipUtils {

    private static final String TAG = "ZipUtils";

    /**
     * Unpacks every entry of the zip under the folder, keeping the entry paths. Existing files
     * are replaced when overwrite is true, else kept. Entries that would land outside the folder
     * are skipped. False when the zip cannot be read.
     */
    public static boolean upZipFile(File zipFile, String folderPath, boolean overwrite) {
        File folder = new File(folderPath);
        try (ZipFile zip = new ZipFile(zipFile)) {
            // The trailing separator stops a sibling folder such as out2 from passing the prefix
            // check for the folder out.
            String root = folder.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folder, entry.getName());
                // Canonical paths resolve .. and links, so an entry named ../x resolves outside
                // root and is skipped.
                if (!target.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    // Directory entries only create their folder; nothing is written for them.
                    target.mkdirs();
                    continue;
                }
                if (target.exists() && !overwrite) {
                    continue;
                }
                File parent = target.getParentFile();
                // Parents are made here too because a zip need not list directory entries before
                // the files inside them.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // try-with-resources closes both streams even when a write fails, and the
                // exception still reaches the outer catch.
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "upZipFile failure: " + e.getMessage());
            return false;
        }
    }
}
