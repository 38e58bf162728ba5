package dandelion.com.oray.dandelion.utils;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.androidkun.xtablayout.XTabLayout;
import com.brivatia.common.utils.CloseUtils;
import com.brivatia.common.utils.DisplayUtils;
import com.brivatia.common.utils.NetWorkUtil;
import com.brivatia.common.utils.StatusBarUtil;
import com.google.android.material.tabs.TabLayout;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

import app.common.WeChatApi;
import app.common2.UiUtils;
import app.util.SpUtils;

import dandelion.com.oray.dandelion.R;

/**
 * UI helpers of the activity pages: sizes, popups and dialogs, animators, app and device facts.
 */
public class UIUtils {

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static int dp2px(int dp, Context context) {
        return DisplayUtils.dp2px(context, dp);
    }

    public static int dip2px(Context context, float dpValue) {
        return DisplayUtils.dp2px(context, dpValue);
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }

    /**
     * The screen size as width x height in pixels.
     */
    public static String makeSize(Context context) {
        return getScreenWidth(context) + "x" + getScreenHeight(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetWorkUtil.hasActiveNet(context);
    }

    /**
     * True when a private deployment's API address is stored.
     */
    public static boolean isPrivatization(Context context) {
        return !TextUtils.isEmpty(SpUtils.getString("PRIVATIZATION_API", "", context));
    }

    public static void startActivity(Context context, Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the address outside the app; false when nothing could open it.
     */
    public static boolean redirect(String url, Context context) {
        return UiUtils.openUrl(url, context);
    }

    public static void goToMarket(Activity activity) {
        UiUtils.openMarket(activity);
    }

    public static boolean isInstalled(Context context, String packageName) {
        return UiUtils.isAppInstalled(context, packageName);
    }

    public static boolean copyMessage2Clipboard(Context context, CharSequence text) {
        return UiUtils.copyToClipboard(context, text);
    }

    public static void wxLogin(Context context) {
        WeChatApi.getInstance().loginWithWeChat(context);
    }

    /**
     * The sign-in has expired: the dialog restarts the app from its launcher, which leads to the
     * login page.
     */
    public static void showRefreshTokenDialog(final Context context) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.uiutils_token_expired)
                .setCancelable(false)
                .setPositiveButton(R.string.uiutils_relogin, (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                })
                .show();
    }

    public static void requestWRPermission(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, permissions, 1);
        }
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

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
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static void setViewMargin(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
            view.setLayoutParams(params);
        }
    }

    public static void setImageViewLayout(ImageView imageView, int left, int top, int right, int bottom, int height, int width) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = width;
        params.height = height;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
        }
        imageView.setLayoutParams(params);
    }

    /**
     * Turns the password text visible when it is hidden (visible == false) and back; the eye icon
     * shows the new state as selected.
     */
    public static void isShowPassword(boolean visible, EditText editText, ImageView imageView) {
        if (visible) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        imageView.setSelected(!visible);
        editText.setSelection(editText.getText().length());
    }

    public static boolean isEmptyEdit(EditText editText) {
        return editText == null || TextUtils.isEmpty(editText.getText().toString().trim());
    }

    /**
     * Full-window popup over the root view.
     */
    public static void initPopWindowParams(View rootView, PopupWindow popupWindow) {
        UiUtils.showPopupAtBottom(rootView, popupWindow);
    }

    /**
     * Focusable popup that closes on an outside touch, sliding in from the given side.
     */
    public static void initPopWindowParams(PopupWindow popupWindow, int gravity) {
        UiUtils.setPopupStyle(popupWindow, gravity);
    }

    public static void dismissPopWindow(PopupWindow... windows) {
        UiUtils.dismissPopups(windows);
    }

    public static void dismissDialog(Dialog... dialogs) {
        UiUtils.dismissDialogs(dialogs);
    }

    public static void cancelObjectAnimator(ObjectAnimator... animators) {
        for (ObjectAnimator animator : animators) {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
        }
    }

    public static void cancelAnimatorSet(AnimatorSet... animatorSets) {
        for (AnimatorSet animatorSet : animatorSets) {
            if (animatorSet != null && animatorSet.isRunning()) {
                animatorSet.cancel();
            }
        }
    }

    public static void handleTimerCancel(Timer timer, TimerTask timerTask) {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    public static void shutDownExecutorService(ExecutorService... executorServices) {
        for (ExecutorService executorService : executorServices) {
            if (executorService != null && !executorService.isShutdown()) {
                executorService.shutdownNow();
            }
        }
    }

    public static void clearCollection(Collection<?>... collections) {
        for (Collection<?> collection : collections) {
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
        if (!(tabLayout.getChildAt(0) instanceof LinearLayout)) {
            return;
        }
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        int left = dip2px(context, leftDip);
        int right = dip2px(context, rightDip);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            tabView.setLayoutParams(params);
            tabView.invalidate();
        }
    }

    /**
     * Tab bar in the colour of the account's service level.
     */
    public static void initLevelColor(XTabLayout tabLayout, Context context) {
        int levelColor = ContextCompat.getColor(context, R.color.bg_colorPrimary);
        tabLayout.setSelectedTabIndicatorColor(levelColor);
        tabLayout.setTabTextColors(ContextCompat.getColor(context, R.color.uiutils_tab_normal), levelColor);
    }
}
