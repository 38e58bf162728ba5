/*
 * Shows a cancellable two-button dialog with the leave warning and maps the tapped view to a
 * boolean. The answer is true only when the clicked view's id is the OK button; any other id gives
 * false.
 */
package util;

import android.app.Activity;

import dandelion.com.oray.dandelion.R;

import app.dialog.DialogHelper;

import listener.BooleanResultCallback;

/**
 * The page's "leave" request (page message 27): asks the user to confirm leaving the page and
 * answers true on OK, false on cancel.
 */
public class BackCheckHelper {

    public static void check(Activity activity, BooleanResultCallback callback) {
        DialogHelper.showDoubleDialog(activity, activity.getString(R.string.g_dialog_title),
                activity.getString(R.string.webview_page_back_check_desc),
                activity.getString(R.string.cancel), activity.getString(R.string.OK), true,
                view -> callback.onResult(view.getId() == R.id.tv_ok));
    }
}
