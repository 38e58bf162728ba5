/*
 * Static helpers for Android UI work: opening the store, dialer, apps and URLs; sizing and placing
 * views and popups; dismissing dialogs; and unit conversion. Methods that start activities wrap
 * the call, or check for a launch intent first, and fall back to a toast, a web page or a false
 * result. They keep no state between calls.
 */
package app.common2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import dandelion.com.oray.dandelion.utils.ToastUtils;

import dandelion.com.oray.dandelion.R;

import g9.AgreementUrls;

import app.util.CollectionUtils;
import app.util.SpUtils;

import java.io.Closeable;
import java.util.List;

import app.dialog.DialogBuilder;

/**
 * 针对UI控件的一些操作
 */
public class UiUtils {

    public static void openMarket(final Activity activity) {
        try {
            // With no app to handle the market scheme, startActivity throws and the catch shows
            // the open_market_fail toast.
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(it);
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.open_market_fail), Toast.LENGTH_LONG).show();
        }
    }

    public static void addAdGuideView(
        @NonNull Context context, @NonNull FrameLayout rootView, View.OnClickListener clickListener) {
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
        // Inflating with the root but not attaching gives FrameLayout LayoutParams, so the cast
        // below works, and the margin is set before the view is added. Example: a 24 px status bar
        // plus 25 dp at density 2 gives a top margin of 74 px.
        View guideView = LayoutInflater.from(context).inflate(R.layout.ad_guider_view, rootView, false);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) guideView.getLayoutParams();
        lp.topMargin = statusBarHeight + UiUtils.dpToPx(25, context);
        rootView.addView(guideView);
        guideView.setOnClickListener(clickListener);
    }

    public static void callPhone(String phoneNumber, Activity activity) {
        try {
            // ACTION_CALL places the call directly; without the CALL_PHONE permission
            // startActivity throws SecurityException, which the catch turns into the
            // call_permission_fail toast.
            Intent launchCallIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
            activity.startActivity(launchCallIntent);
        } catch (Exception e) {
            ToastUtils.showToastMessage(activity, R.string.call_permission_fail);
        }
    }

    public static void clearAnimations(@Nullable View... views) {
        if (views == null || views.length == 0) {
            return;
        }

        for (View view : views) {
            if (view != null) {
                view.clearAnimation();
            }
        }
    }

    /**
     * A failing close is logged and the loop goes on, so the remaining resources are still closed.
     */
    public static void closeQuietly(@Nullable Closeable... resources) {
        for (Closeable resource : resources) {
            if (resource != null) {
                try {
                    resource.close();
                } catch (Exception e) {
                    LogUtils.e("UIUtils", "closeResource failure: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Returns false with no toast for a null context or a missing clipboard service. Any exception
     * while setting or reading back the clip shows the clipboard_limit toast and returns false.
     */
    public static boolean copyToClipboard(@Nullable Context context, @NonNull CharSequence text) {
        if (context == null) {
            return false;
        }
        ClipboardManager systemService =
            (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (systemService == null) {
            return false;
        }
        try {
            // 将内容存放到剪切板
            ClipData clipData = ClipData.newPlainText("Label", text.toString());
            systemService.setPrimaryClip(clipData);
            if (systemService.hasPrimaryClip()) {
                ClipData primaryClip = systemService.getPrimaryClip();
                if (primaryClip != null) {
                    primaryClip.getItemAt(0).getText();
                }
            }
            ToastUtils.showToastMessage(context, R.string.scan_page_copy_success);
            return true;
        } catch (Exception e) {
            LogUtils.e("UIUtils", "copyMessage2Clipboard failure: " + e.getMessage());
            ToastUtils.showToastMessage(context, R.string.clipboard_limit);
            return false;
        }
    }

    public static void dismissDialogs(@Nullable Dialog... dialogs) {
        if (dialogs == null || dialogs.length == 0) {
            return;
        }
        for (Dialog dialog : dialogs) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public static void dismissPopups(@Nullable PopupWindow... windows) {
        if (windows == null || windows.length == 0) {
            return;
        }
        for (PopupWindow window : windows) {
            if (window != null && window.isShowing()) {
                window.dismiss();
            }
        }
    }

    /**
     * The cast truncates: 25 dp at density 2.75 is 68.75, which becomes 68 px.
     */
    public static int dpToPx(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 根据内容返回  宽度
     */
    public static int measureTextWidth(Context context, int fontSize, String text) {
        // The size is taken in sp and converted with spToPx; the measured width is truncated to an
        // int.
        Paint paint = new TextPaint();
        paint.setTextSize(spToPx(context, fontSize));
        return (int)paint.measureText(text);
    }

    @SuppressLint("WrongConstant")
    public static void showPopupAtBottom(View rootView, PopupWindow popupWindow) {
        // Clipping is turned off only above API 21, which lets the popup extend past the screen
        // edges. It is then shown at 0,0 with Gravity.FILL over a transparent background.
        if (Build.VERSION.SDK_INT > 21) {
            popupWindow.setClippingEnabled(false);
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(rootView, Gravity.FILL, 0, 0);
    }

    public static void setPopupStyle(PopupWindow popupWindow, int gravity) {
        popupWindow.setOutsideTouchable(true);
        // Only END and BOTTOM set an animation; any other gravity keeps the popup's current
        // animation style.
        switch (gravity) {
            case Gravity.END: //右方
                popupWindow.setAnimationStyle(R.style.CustomPopWindowRightStyle);
                break;
            case Gravity.BOTTOM: //底部
                popupWindow.setAnimationStyle(com.brivatia.smblib.R.style.CustomPopWindowStyle);
                break;
            default:
                break;
        }

        // 设置窗口是否允许有焦点
        popupWindow.setFocusable(true);
        // 设置点击是否穿透
        popupWindow.setTouchable(true);
        // 设置透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Scans the installed-package list linearly for an exact name match; a null or empty name
     * returns false before the scan.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        List<PackageInfo> packages =
            context.getPackageManager().getInstalledPackages(0);
        if (CollectionUtils.isCollectionEmpty(packages)) {
            return false;
        }
        for (PackageInfo packageInfo : packages) {
            if (packageName != null && packageName.equals(packageInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true, and shows the not-supported dialog, when a PRIVATIZATION_API value is stored.
     */
    public static boolean checkPrivatizationEdition(@NonNull Context context) {
        String privatizationApi = SpUtils.getStringWithContext("PRIVATIZATION_API", "", context);
        if (!TextUtils.isEmpty(privatizationApi)) {
            UiUtils.showNotSupportDialog(context);
        }
        return !TextUtils.isEmpty(privatizationApi);
    }

    /**
     * When the activity is not the task root and was started by a launcher MAIN intent, it is
     * finished and true is returned, leaving the task's existing activities in front.
     */
    public static boolean interceptLaunch(Activity activity) {
        if (!activity.isTaskRoot()) {
            Intent intentFy = activity.getIntent();
            if (intentFy != null) {
                String action = intentFy.getAction();
                if (intentFy.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    activity.finish();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts the app when a launch intent exists. Otherwise the two package names below get a web
     * page from AgreementUrls, and any other package gets no action.
     */
    public static void openOrDownloadApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        } else {
            String url = "";
            if (packageName.equals("com.brivatia.pgygame")) {
                url = AgreementUrls.getUrl("/IHrItc");
            } else if (packageName.equals("com.brivatia.pgymanager")) {
                url = AgreementUrls.getUrl("/qIracs");
            }
            if (!TextUtils.isEmpty(url)) {
                WebViewUtils.redirectUrl(url, activity);
            }
        }
    }

    public static void openGameGuide(Activity activity) {
        openOrDownloadApp(activity, "com.brivatia.pgygame");
    }

    /**
     * The page where the user buys room for more devices.
     */
    public static void openBuyMorePage(Activity activity) {
        WebViewUtils.openByKey("BUY_MORE_DEVICE_KEY", activity);
    }

    /**
     * The page where the user upgrades the account's service level.
     */
    public static void openUpgradePage(Activity activity) {
        WebViewUtils.openByKey("UPGRADE_USER_SERVICE_LEVEL", activity);
    }

    public static void openPgyManager(Activity activity) {
        openOrDownloadApp(activity, "com.brivatia.pgymanager");
    }

    /**
     * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the flag
     * is added only in that case. Nothing happens if the app is reported installed but has no
     * launch intent.
     */
    public static void openApp(Context context, String packageName) {
        if (isAppInstalled(context, packageName)) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        } else {
            WebViewUtils.redirectUrl("http://short.example/acIZHr", context);
        }
    }

    /**
     * Returns false for an empty URL or when parsing or starting the view intent throws, such as
     * when no app handles the scheme.
     */
    public static boolean openUrl(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Acts only on a view whose parent uses ConstraintLayout params; its top margin becomes the
     * status bar height and the layout is requested again.
     */
    public static void adjustStatusBarMargin(@Nullable View statusBarView, @Nullable Activity activity) {
        if (statusBarView == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        if (!(params instanceof ConstraintLayout.LayoutParams)) {
            return;
        }
        ((ConstraintLayout.LayoutParams) params).topMargin = StatusBarUtil.getStatusBarHeight(activity);
        statusBarView.setLayoutParams(params);
        statusBarView.requestLayout();
    }

    public static void showNotSupportDialog(Context context) {
        new DialogBuilder(context, R.layout.dialog_base_positive_title)
            .setMessage(R.string.edition_not_support_function)
            .setPositiveButton(R.string.OK)
            .show();
    }

    public static float spToPx(Context context, float spValue) {
        float pxValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
            spValue, context.getResources().getDisplayMetrics());
        return pxValue;
    }

    public static int densityToPx(Context context, float densityValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 25 at density 2.75 is 68.75, which gives
        // 69, where dpToPx gives 68.
        return (int) (densityValue * scale + 0.5f);
    }

    public static String quote(String str) {
        // Adds quotes without escaping: abc becomes "abc", a value that already holds quotes keeps
        // them as they are, and null becomes "null" in quotes.
        return "\"" + str + "\"";
    }

    /**
     * 获取适配过的Drawable对象
     * @param drawableId          要获取的Drawable对象的id
     */
    public static Drawable getDrawableCompat(Context context, int drawableId) {
        Resources res = context.getResources();
        // A null theme resolves the drawable without theme attributes.
        return ResourcesCompat.getDrawable(res, drawableId, null);
    }
}
