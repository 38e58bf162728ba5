/*
 * URL-decodes an update download link as UTF-8 and passes it with the version to a new
 * DownloadHelper. A decoding error or an exception while starting the download shows an error
 * toast and is logged instead of propagating.
 */
package app.common2;

import android.app.Activity;

import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.ToastUtils;

import dandelion.com.oray.dandelion.R;

import java.net.URLDecoder;

public class UpdateHelper {

    private static final String logTag = "z0";

    public static void handleUpdateVersion(String version, String downloadUrl, Activity activity) {
        try {
            // The raw, undecoded URL is logged only in debug mode.
            if (LogUtils.isDebugType) {
                LogUtils.i(logTag, downloadUrl);
            }
            String downloadUrl1 = URLDecoder.decode(downloadUrl, "utf-8");
            DownloadHelper downloadHelper = new DownloadHelper();
            downloadHelper.startUpdate(version, downloadUrl1, activity);
        } catch (Exception e) {
            ToastUtils.showToastMessage(activity, R.string.dowloading_error);
            LogUtils.e(logTag, "handleUpdateVersion : " + e.getLocalizedMessage());
        }
    }
}
