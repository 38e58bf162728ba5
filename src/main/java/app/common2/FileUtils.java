/*
 * Copies files between the app's own storage and shared storage, and describes files for other
 * apps. saveToDownloads publishes a file by inserting a MediaStore Downloads row and streaming the
 * bytes through copyFile. copyUriToPrivate goes the other way: it copies a content Uri into the
 * app's external download folder once isInsideDir confirms the target stays inside it. getMimeType
 * builds on getFileExtension, and getFileUri picks a FileProvider or file Uri by API level; every
 * method is static and no state is kept.
 */
package app.common2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.CloseUtils;
import com.brivatia.common.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public class FileUtils {

    public static final String TAG = "g1";

    /**
     * Does nothing unless BuildConfig.hasQ() is true; MediaStore.Downloads and RELATIVE_PATH exist
     * only from API 29. The MIME type comes from FileUtils2.getMimeType on the name, not from this
     * class's getMimeType.
     */
    public static void saveToDownloads(Context context, String file, File fileNew) {
        if (!BuildConfig.hasQ()) return;
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Downloads.DISPLAY_NAME, file);
        contentValues.put(MediaStore.Downloads.MIME_TYPE, FileUtils2.getMimeType(file));
        contentValues.put(MediaStore.Downloads.TITLE, file);
        contentValues.put(MediaStore.Downloads.RELATIVE_PATH, StorageUtils.RELATIVE_PATH);
        Uri external = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        // insert may return null, in which case copyFile writes nothing.
        Uri insertUri = resolver.insert(external, contentValues);
        copyFile(fileNew, insertUri, resolver);
    }

    /**
     * Copies in 4096-byte chunks. A null dest, or a resolver that gives no stream, leaves nothing
     * written and raises no error, and IOExceptions are only logged, so callers cannot tell
     * success from failure; both streams are closed in finally either way.
     */
    public static void copyFile(File source, @Nullable Uri dest, ContentResolver contentResolver) {
        OutputStream fileOutputStream = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(source);
            if (dest != null) {
                fileOutputStream = contentResolver.openOutputStream(dest);
            }
            if (fileOutputStream != null) {
                byte[] buf = new byte[4096];
                int len;
                while ((len = fileInputStream.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, len);
                }
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "copyFile failure: " + e.getMessage());
        } finally {
            CloseUtils.closeQuietly(fileInputStream, fileOutputStream);
        }
    }

    /**
     * Returns "" when no DocumentFile can be made, the name resolves outside the download folder
     * or the copy fails. A provider-supplied name containing ".." is caught by the canonical check.
     */
    public static String copyUriToPrivate(Context context, Uri targetUri) {
        DocumentFile documentFile = DocumentFile.fromSingleUri(context, targetUri);
        if (null == documentFile) return "";
        String name = documentFile.getName();
        File downloadDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + StorageUtils.DOWNLOAD_FOLDER);
        String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + StorageUtils.DOWNLOAD_FOLDER + File.separator + name;
        File dest = new File(path);
        // A name of "../x.txt", for example, canonicalises to a path outside the download folder
        // and is rejected before anything is written.
        if (!isInsideDir(dest, downloadDir)) {
            LogUtils.e(TAG, "copyUriFile2PrivateSD failure: invalid file name");
            return "";
        }
        if (dest.getParentFile() != null && !dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bufInputStream = null;
        try {
            fileOutputStream = new FileOutputStream(dest);
            bos = new BufferedOutputStream(fileOutputStream);
            bufInputStream = new BufferedInputStream(context.getContentResolver().openInputStream(targetUri));
            int len;
            byte[] arr = new byte[4096];
            while ((len = bufInputStream.read(arr)) != -1) {
                bos.write(arr, 0, len);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "copyUriFile2PrivateSD failure: " + e.getMessage());
            // The finally block still closes all three streams after this return, and a partly
            // written file stays at path.
            return "";
        } finally {
            CloseUtils.closeQuietly(bufInputStream, bos, fileOutputStream);
        }
        return path;
    }

    /**
     * Compares canonical paths, which resolves ".." and symbolic links. Appending the separator
     * stops a sibling such as "Download2" from passing as inside "Download", and it means dir
     * itself does not count as inside. Any IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(File file, File dir) {
        try {
            String dirPath = dir.getCanonicalPath();
            return file.getCanonicalPath().startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes a file, or a folder with everything in it. A missing path is left alone.
     */
    public static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        // listFiles returns null for a plain file, so files go straight to delete; children are
        // removed first because File.delete fails on a non-empty folder.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }

    public static Uri getFileUri(File file, Context context) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            String packageName = context.getApplicationInfo().packageName;
            uri = FileProvider.getUriForFile(context, packageName + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static String getMimeType(File f) {
        String type;
        String extension = getFileExtension(f);
        if (extension == null) {
            type = "file/*";
        } else {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (TextUtils.isEmpty(type)) {
                type = "file/*";
            }
        }
        return type;
    }

    public static String getFileExtension(File f) {
        if (f == null || !f.exists() || f.isDirectory()) {
            return null;
        }

        String fileName = f.getName();
        // A trailing dot would leave an empty extension, so null is returned instead. A
        // leading-dot name such as ".nomedia" yields "nomedia". Locale.US keeps lower-casing
        // stable in locales such as Turkish, where "I" would not become "i".
        if (fileName.equals("") || fileName.endsWith(".")) {
            return null;
        }

        int index = fileName.lastIndexOf(".");
        return index != -1 ? fileName.substring(index + 1).toLowerCase(Locale.US) : null;
    }

}
