package app.common2;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.brivatia.common.utils.CloseUtils;
import com.brivatia.common.utils.LogUtils;

import dandelion.com.oray.dandelion.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.FileComparator;
import util.FileTypeUtils;

/**
 * File helpers of the transfer and file-receive screens: sizes, times, type icons, MIME types,
 * opening and sharing local files, and the addresses of Samba pictures.
 */
public class FileUtils2 {
    public static final String TAG = "FileUtils2";

    /**
     * These lists are matched after extensionOf lower-cases the input, so entries must be
     * lower-case and without the dot.
     */
    private static final List<String> AUDIO_TYPES = Arrays.asList("mp3", "wav", "aac", "flac", "m4a", "ogg", "wma", "amr");
    private static final List<String> DOC_TYPES = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt",
            "rtf", "csv", "md", "log", "wps");
    private static final List<String> ARCHIVE_TYPES = Arrays.asList("zip", "rar", "7z", "tar", "gz", "bz2", "xz");

    /**
     * "yyyy-MM-dd HH:mm" of a time in milliseconds.
     */
    public static String formatTime(long timeMillis) {
        // A new formatter on each call keeps callers from sharing a SimpleDateFormat, which is not
        // thread-safe; it uses the device locale and default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }

    public static String formatTimestamp(long timeMillis) {
        return formatTime(timeMillis);
    }

    /**
     * A transfer's uid is the time it was created, in milliseconds.
     */
    public static String formatUid(long uid) {
        return formatTime(uid);
    }

    /**
     * The last-write time stored for a transfer, in the form file times are stored in.
     */
    public static String toLastWriteTime(long uid) {
        return formatTime(uid);
    }

    /**
     * Bytes in the largest unit that keeps the number at least 1, with two decimals: 1536 gives
     * "1.50KB". Negative sizes count as 0.
     */
    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // The truncated base-1024 logarithm picks the unit: for 1536, log10(1536)/log10(1024) is
        // about 1.06, so unit 1 (KB) and 1536/1024 gives 1.50.
        int unit = (int) (Math.log10(size) / Math.log10(1024));
        // Sizes of 1024^5 bytes or more stay in TB instead of indexing past the array, so 2048 TB
        // prints "2048.00TB".
        unit = Math.min(unit, units.length - 1);
        // DecimalFormat follows the default locale, so the decimal separator may be a comma; it
        // rounds half-even.
        return new DecimalFormat("#0.00").format(size / Math.pow(1024, unit)) + units[unit];
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    /**
     * Takes the text after the last dot, or the whole input when there is none, lower-cased with
     * Locale.US so the result does not depend on the device locale: "Photo.JPG" and "jpg" both
     * give "jpg", "a.tar.gz" gives "gz", and a name ending in a dot gives "".
     */
    private static String extensionOf(String nameOrSuffix) {
        if (TextUtils.isEmpty(nameOrSuffix)) {
            return "";
        }
        int index = nameOrSuffix.lastIndexOf('.');
        return (index < 0 ? nameOrSuffix : nameOrSuffix.substring(index + 1)).toLowerCase(Locale.US);
    }

    /**
     * The type icon of a file, from its extension (or its whole name).
     */
    public static int getFileIconRes(String suffix) {
        String extension = extensionOf(suffix);
        // Image and video are decided by FileTypeUtils on a dot plus the extension; the first
        // matching branch returns, so these checks win over the lists below.
        if (FileTypeUtils.isImageFile("." + extension)) {
            return R.drawable.file_img;
        } else if (FileTypeUtils.isVideoFile("." + extension)) {
            return R.drawable.file_movie;
        } else if (AUDIO_TYPES.contains(extension)) {
            return R.drawable.file_type_audio;
        } else if (DOC_TYPES.contains(extension)) {
            return R.drawable.file_type_doc;
        } else if (ARCHIVE_TYPES.contains(extension)) {
            return R.drawable.file_type_zip;
        } else if ("apk".equals(extension)) {
            return R.drawable.file_type_apk;
        }
        return R.drawable.file_type_other;
    }

    public static int getFileIcon(String suffix) {
        return getFileIconRes(suffix);
    }

    public static int getFileTypeIcon(String suffix) {
        return getFileIconRes(suffix);
    }

    /**
     * Unlike getFileIconRes, the input goes to FileTypeUtils unchanged, with no lower-casing or
     * dot handling here.
     */
    public static boolean isImage(String pathOrName) {
        return FileTypeUtils.isImageFile(pathOrName);
    }

    /**
     * The local address that PlayFileService's FileServer answers for a Samba picture.
     */
    public static String getImageUrl(String smbPath) {
        return FileTypeUtils.getPlayUrl(smbPath);
    }

    /**
     * What Glide loads for a picture: a Samba path through the local file server, an existing
     * local file as a file, anything else as given.
     */
    public static Object getImageSource(String path) {
        // Null or empty input is returned as it came.
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        if (path.startsWith("smb://")) {
            return getImageUrl(path);
        }
        File file = new File(path);
        return file.exists() ? file : path;
    }

    /**
     * The MIME type of a file name; any type when the extension is unknown.
     */
    public static String getMimeType(String fileName) {
        String extension = extensionOf(fileName);
        String type = TextUtils.isEmpty(extension) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return TextUtils.isEmpty(type) ? "*/*" : type;
    }

    /**
     * A content URI for the file that other apps may read; the grant goes on the intent.
     */
    public static Uri getUriForFile(Context context, Intent intent, File file) {
        // The flag goes on the caller's intent, so the intent that later starts the viewer must be
        // the one passed in here.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return FileUtils.getFileUri(file, context);
    }

    public static void openFile(Context context, String localPath, String fileName) {
        FileTypeUtils.openLocalFile(context, localPath, fileName);
    }

    /**
     * Offers the files to the apps that take several files at once.
     */
    public static void shareFiles(List<File> files, Context context) {
        if (files == null || files.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        ArrayList<Uri> uris = new ArrayList<>();
        // The URIs go into ClipData as well so that the read grant on the intent covers every
        // file; the first file names the clip and later ones are added as items.
        ClipData clipData = null;
        for (File file : files) {
            Uri uri = FileUtils.getFileUri(file, context);
            uris.add(uri);
            if (clipData == null) {
                clipData = ClipData.newRawUri(file.getName(), uri);
            } else {
                clipData.addItem(new ClipData.Item(uri));
            }
        }
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setClipData(clipData);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share));
        // NEW_TASK lets the chooser start from a context that is not an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * The visible entries of a folder, folders first, then by name; empty for a missing folder.
     */
    public static List<File> listFiles(String path) {
        List<File> result = new ArrayList<>();
        if (TextUtils.isEmpty(path)) {
            return result;
        }
        // File.listFiles returns null when the path is missing, is not a folder or cannot be read.
        File[] children = new File(path).listFiles();
        if (children == null) {
            return result;
        }
        for (File child : children) {
            if (!child.isHidden()) {
                result.add(child);
            }
        }
        Collections.sort(result, new FileComparator());
        return result;
    }

    public static boolean deleteFile(File file) {
        // False for null, a missing file or a failed delete; File.delete removes a folder only
        // when it is empty.
        return file != null && file.exists() && file.delete();
    }

    /**
     * Copies the asset of that name into dir, unless it is there already.
     */
    public static void saveFileToDir(Context context, String dir, String assetName) {
        File folder = new File(dir);
        // Gives up when the folder is absent and cannot be created.
        if (!folder.exists() && !folder.mkdirs()) {
            return;
        }
        File target = new File(folder, assetName);
        // An existing file of that name is kept even if its content differs from the asset.
        if (target.exists()) {
            return;
        }
        AssetManager assets = context.getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assets.open(assetName);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "save " + assetName + " failure: " + e.getMessage());
            // A partly written copy is removed so that a later call, which skips existing files,
            // tries the copy again.
            target.delete();
        } finally {
            // Both streams are closed whether or not the copy succeeded; either may still be null.
            CloseUtils.closeQuietly(in, out);
        }
    }

    /**
     * Asks the media scanner to pick up the files of the folder.
     */
    public static void refreshDir(String dir) {
        // Only direct children are announced, one broadcast per entry with folders included;
        // nothing happens without an application context or a listable folder.
        Context context = app.common.AppInitializer.getContext();
        File[] files = new File(dir).listFiles();
        if (context == null || files == null) {
            return;
        }
        for (File file : files) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }
}
