/*
 * Packs one file or a directory tree into a new zip whose name is a fixed prefix plus the current
 * time in milliseconds, placed under the output path. zipFiles opens the stream and passes the
 * source's parent path and name to addToZip, which recurses. Entry names are relative to the
 * parent, so the source's own name becomes the top level in the archive. addToZip logs and
 * swallows its errors, so only failures while creating or finishing the stream make zipFiles
 * return null.
 */
package app.common2;

import com.brivatia.common.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 描述：zip压缩文件
 */
public class ZipFileUtils {

    public static File zipFiles(String zipFileString, String outPutPath) {
        File file = null;
        ZipOutputStream zipOutputSteam = null;
        try {
            // The output path is joined directly to the file name, so it needs a trailing
            // separator to place the zip inside that directory: "/data/out/" gives "/data/out/"
            // followed by the prefix, the millis and ".zip".
            file = new File(outPutPath + "PgyVisitorEnt" + System.currentTimeMillis() + ".zip");
            zipOutputSteam = new ZipOutputStream(new FileOutputStream(file));
            File sourceFile = new File(zipFileString);
            // For a source "/data/logs", the path is "/data/" and the name is "logs", so its files
            // become entries such as "logs/a.txt".
            addToZip(sourceFile.getParent() + File.separator, sourceFile.getName(), zipOutputSteam);
            zipOutputSteam.finish();
            zipOutputSteam.close();
        } catch (Exception e) {
            LogUtils.e("ZipFileUtils", "ZipFiles failure: " + e.getMessage());
            return null;
        } finally {
            UiUtils.closeQuietly(zipOutputSteam);
        }
        return file;
    }

    public static void addToZip(String path, String srcFile, ZipOutputStream zipOutputSteam) {
        if (zipOutputSteam == null) {
            return;
        }
        try {
            File file = new File(path + srcFile);
            if (file.isFile()) {
                // The entry name is the relative path built up during recursion, not the absolute
                // file path.
                ZipEntry zipEntry = new ZipEntry(srcFile);
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    zipOutputSteam.putNextEntry(zipEntry);
                    int len;
                    byte[] buffer = new byte[4096];
                    while ((len = inputStream.read(buffer)) != -1) {
                        zipOutputSteam.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    LogUtils.e("ZipFileUtils", "ZipFiles write failure: " + e.getMessage());
                } finally {
                    UiUtils.closeQuietly(inputStream);
                }
                // Runs even after a write error, which has only been logged, so the entry is
                // closed with whatever bytes were written.
                zipOutputSteam.closeEntry();
            } else {
                // Only an empty directory gets its own entry, ending in a separator, so it still
                // appears in the archive. Non-empty directories appear only through their files.
                String fileList[] = file.list();
                if (fileList.length <= 0) {
                    zipOutputSteam.putNextEntry(new ZipEntry(srcFile + File.separator));
                    zipOutputSteam.closeEntry();
                }
                for (int i = 0; i < fileList.length; i++) {
                    // Child names are joined with "/", the separator that zip entry names use.
                    addToZip(path, srcFile + "/" + fileList[i], zipOutputSteam);
                }
            }
        } catch (Exception e) {
            LogUtils.e("ZipFileUtils", "ZipFiles failure: " + e.getMessage());
        }
    }
}
