/*
 * Collects static UI and device helpers for the activity pages. Most of them pass straight through
 * to shared utilities: DisplayUtils for sizes, NetWorkUtil for connectivity, UiUtils for links and
 * dialogs, and CloseUtils for resources. The ones with logic of their own are the sign-in expiry
 * dialog, which restarts the app's task, and the tab margin setup, which rebuilds each tab's
 * layout parameters.
 */
package dandelion.com.oray.dandelion.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.brivatia.common.utils.CloseUtils;
import com.brivatia.common.utils.DisplayUtils;
import com.brivatia.common.utils.NetWorkUtil;
import com.google.android.material.tabs.TabLayout;

import java.security.SecureRandom;
import java.util.Collection;

import app.common2.UiUtils;

import dandelion.com.oray.dandelion.R;

/**
 * UI helpers of the activity pages: sizes, dialogs, app and device facts.
 */
public class UIUtils {

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static int dp2px(int dp, Context context) {
        return DisplayUtils.dp2px(context, dp);
    }

    /**
     * This is the same conversion as dp2px, but it takes the context first and accepts a
     * fractional dp value.
     */
    public static int dip2px(Context context, float dpValue) {
        return DisplayUtils.dp2px(context, dpValue);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetWorkUtil.hasActiveNet(context);
    }

    /**
     * Opens the address outside the app; false when nothing could open it.
     */
    public static boolean redirect(String url, Context context) {
        return UiUtils.openUrl(url, context);
    }

    /**
     * The sign-in has expired: the dialog restarts the app from its launcher, which leads to the
     * login page.
     */
    public static void showRefreshTokenDialog(final Context context) {
        // A finishing Activity can no longer show a window, so the dialog is skipped there, and
        // for a null context.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.uiutils_token_expired)
                .setCancelable(false)
                .setPositiveButton(R.string.uiutils_relogin, (dialog, which) -> {
                    dialog.dismiss();
                    // The launcher intent of the app's own package reopens the app's entry page.
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    // NEW_TASK allows starting from a context that is not an Activity. Together
                    // with CLEAR_TASK, it removes every page of the old task, so Back cannot
                    // return to a page of the expired session.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                })
                .show();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns 16 random letters and digits, built the same way as DataUtils.createRandomString.
     */
    public static String getRandomString() {
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            builder.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return builder.toString();
    }

    /**
     * A rounded background whose colour runs from left to right.
     */
    public static Drawable getBgDrawable(int startColor, int endColor, int radius) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, endColor});
        // The radius is in pixels, so callers that size in dp should convert with dp2px first.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static boolean isEmptyEdit(EditText editText) {
        // A null field and a field holding only blanks both count as empty.
        return editText == null || TextUtils.isEmpty(editText.getText().toString().trim());
    }

    public static void dismissDialog(Dialog... dialogs) {
        UiUtils.dismissDialogs(dialogs);
    }

    public static void clearCollection(Collection<?>... collections) {
        for (Collection<?> collection : collections) {
            // Null entries are skipped, so callers can pass collections that were never created.
            if (collection != null) {
                collection.clear();
            }
        }
    }

    public static void closeResource(AutoCloseable... resources) {
        CloseUtils.closeQuietly(resources);
    }

    /**
     * Gives every tab of the tab bar the given left and right margins (in dp), so the indicator
     * runs only under the tab's text area.
     */
    public static void setIndicator(Context context, TabLayout tabLayout, int leftDip, int rightDip) {
        // The first child of the TabLayout is expected to be the strip that holds the tab views.
        // If it is not, the tabs are left as they are.
        if (!(tabLayout.getChildAt(0) instanceof LinearLayout)) {
            return;
        }
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        int left = dip2px(context, leftDip);
        int right = dip2px(context, rightDip);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            // Width 0 with weight 1 makes all tabs share the strip's width equally, whatever their
            // text. The margins then narrow each tab view inside its share.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            tabView.setLayoutParams(params);
            // setLayoutParams already requests a new layout. invalidate also redraws the tab.
            tabView.invalidate();
        }
    }
}
