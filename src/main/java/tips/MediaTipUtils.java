/*
 * Picks the localized text for a picked media file that is gone from disk. Only type 2 gets the
 * video text; every other value, not just 1, gets the picture text.
 */
package tips;

import android.content.Context;

import dandelion.com.oray.dandelion.R;

/**
 * Messages of the local media picker.
 */
public class MediaTipUtils {

    /**
     * The message for a picked picture (type 1) or video (type 2) that is no longer on disk.
     */
    public static String getMissingFileMessage(Context context, int type) {
        return context.getString(type == 2 ? R.string.video_file_not_exist : R.string.picture_file_not_exist);
    }
}
