package util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.smblib.httpservice.FileServer;

import app.common2.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File-name checks of the Samba browser, opening downloaded files, and the play url that
 * PlayFileService's FileServer answers.
 */
public class FileTypeUtils {
    private static final String TAG = "FileTypeUtils";

    /**
     * Entries are lowercase because getExtension lowercases before the lookup, so "A.MP4" matches
     * "mp4".
     */
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "m4v", "mkv", "avi", "mov", "wmv",
            "flv", "3gp", "rm", "rmvb", "mpg", "mpeg", "ts", "webm");
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");

    /**
     * Returns the text after the last dot, lowercased with Locale.US so the device language cannot
     * alter letters. Null, empty and dotless names give "", which neither list holds. For example,
     * "clip.tar.MKV" gives "mkv", "readme" gives "" and "a." gives "".
     */
    private static String getExtension(String name) {
        if (TextUtils.isEmpty(name)) return "";
        int index = name.lastIndexOf('.');
        return index < 0 ? "" : name.substring(index + 1).toLowerCase(Locale.US);
    }

    public static boolean isVideoFile(String name) {
        return VIDEO_TYPES.contains(getExtension(name));
    }

    public static boolean isImageFile(String name) {
        return IMAGE_TYPES.contains(getExtension(name));
    }

    /**
     * Files the browser previews itself: videos through the play url, pictures in the viewer.
     */
    public static boolean isMediaFile(String name) {
        return isVideoFile(name) || isImageFile(name);
    }

    /**
     * A name the SMB server accepts: not empty, not only dots or spaces, and none of \ / : * ? " < > |.
     */
    public static boolean isValidFileName(String name) {
        // The name is trimmed at both ends and then every dot is removed. Names such as "..", "
        // " and " .. " leave nothing and are refused.
        if (TextUtils.isEmpty(name) || name.trim().replace(".", "").isEmpty()) {
            return false;
        }
        // The class matches any one forbidden character anywhere; the four backslashes in source
        // become one escaped backslash in the regex.
        return !name.matches(".*[\\\\/:*?\"<>|].*");
    }

    public static boolean isSdCardAvailable() {
        // Only the plain mounted state counts; a read-only mount reports a different state and
        // gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Hands a downloaded file to an app that can view it.
     */
    public static void openLocalFile(Context context, String localPath, String fileName) {
        File file = new File(localPath);
        // A missing file is only logged; the caller gets no result telling it nothing opened.
        if (!file.exists()) {
            LogUtils.e(TAG, "open local file missing: " + fileName);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUtils.getFileUri(file, context), FileUtils.getMimeType(file));
        // The grant flag lets the chosen app read the uri. NEW_TASK lets a context that is not an
        // Activity start it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // The chooser is a separate intent, so it needs its own NEW_TASK flag. A device with
            // no matching app is only logged.
            context.startActivity(Intent.createChooser(intent, fileName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "no app opens " + fileName);
        }
    }

    /**
     * For "smb://host/share/a.mp4" gives "http://127.0.0.1:3333/smb///host/share/a.mp4" (each part
     * percent-encoded); FileServer turns the part after "/smb/" back into the smb:// path.
     */
    public static String getPlayUrl(String smbPath) {
        // substring(4) drops "smb:" and keeps the "//". Uri.encode leaves "/" as it is and
        // percent-encodes the rest, so a space in "a b.mp4" becomes "a%20b.mp4". A path shorter
        // than four characters throws.
        return "http://127.0.0.1:" + FileServer.HTTPPort + FileServer.CONTENT_EXPORT_URI + "/"
                + Uri.encode(smbPath.substring(4), "/");
    }
}
