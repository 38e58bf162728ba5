/*
 * Reads an image from a content URI into memory with a 25 MiB cap, and saves image files to the
 * album. readClipboardImage copies the stream in 8 KiB chunks and returns null if the running
 * total passes the cap or on any open, I/O or permission failure. saveClipboardImageToAlbum hands
 * non-SVG files straight to StorageUtils. An SVG is first rendered within 2048x2048, written as a
 * temporary PNG in the cache directory, saved from there, and then deleted.
 */
package app.common2;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.brivatia.common.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ClipboardImageUtils {
    private static final String TAG = "ClipboardImageUtils";
    private static final long MAX_IMAGE_SIZE_BYTES = 25L * 1024L * 1024L;
    private static final int SVG_MAX_WIDTH = 2048;
    private static final int SVG_MAX_HEIGHT = 2048;

    public static boolean isImageMimeType(String mineType) {
        // Only the MIME prefix is checked, so any image subtype passes and null returns false.
        return mineType != null && mineType.startsWith("image/");
    }

    public static byte[] readClipboardImage(Context context, Uri imgUri) {
        if (context == null || imgUri == null) return null;
        ContentResolver contentResolver = context.getContentResolver();
        try (InputStream inputStream = contentResolver.openInputStream(imgUri)) {
            if (inputStream == null) {
                LogUtils.e(TAG, "Open clip image stream failed");
                return null;
            }

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            long total = 0;
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                total += read;
                // The check runs before the write, so a stream one byte over 25 MiB is rejected
                // without buffering the last chunk.
                if (total > MAX_IMAGE_SIZE_BYTES) {
                    LogUtils.i(TAG, "Clip image exceeds " + MAX_IMAGE_SIZE_BYTES + " bytes, skip sending");
                    return null;
                }
                outputStream.write(buffer, 0, read);
            }
            return outputStream.toByteArray();
        } catch (IOException | SecurityException e) {
            LogUtils.e(TAG, "Read clip image failed: " + e.getMessage());
            return null;
        }
    }

    public static boolean saveClipboardImageToAlbum(Context context, File imgFile) {
        if (context == null || imgFile == null || !imgFile.exists()) {
            return false;
        }
        if (!SvgUtils.isSvgFile(imgFile)) {
            return StorageUtils.saveImageToAlbum(context, imgFile);
        }
        File pngFile = null;
        try {
            Bitmap bitmap = SvgUtils.renderSvgFile(imgFile, SVG_MAX_WIDTH, SVG_MAX_HEIGHT);
            if (bitmap == null) {
                return false;
            }
            // The millisecond timestamp in the name keeps each saved PNG separate.
            pngFile = new File(context.getCacheDir(), "clipboard_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream outputStream = new FileOutputStream(pngFile)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }
            bitmap.recycle();
            return StorageUtils.saveImageToAlbum(context, pngFile);
        } catch (Exception e) {
            LogUtils.e(TAG, "Save clipboard image to album failed: " + e.getMessage());
            return false;
        } finally {
            // The finally block deletes the temporary PNG whether the save returned normally or
            // threw, so files don't build up in the cache directory.
            if (pngFile != null) {
                //noinspection ResultOfMethodCallIgnored
                pngFile.delete();
            }
        }
    }
}
