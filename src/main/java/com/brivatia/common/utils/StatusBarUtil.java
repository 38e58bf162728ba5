/*
 * Changes an activity window's status bar. It reads the bar's height from the platform dimension
 * resource, paints the bar a colour that an alpha can darken, and flips the light-status-bar flag
 * to give dark or light icons. The colour calls clear translucent status so that the window draws
 * the bar background itself. The mode calls act on Android M and later only, and they keep the
 * other system UI flags.
 */
package com.brivatia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and text mode of an activity's window.
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // status_bar_height is looked up by name in the android package, and 0 is returned when it
        // is absent.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Sets the status bar colour, darkened by the alpha (0 keeps the colour as it is).
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The window must draw system bar backgrounds and must not be translucent, or
        // setStatusBarColor has no visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(calculateStatusColor(color, statusBarAlpha));
    }

    public static void setColorNoTranslucent(Activity activity, int color) {
        setColor(activity, color, 0);
    }

    /**
     * Dark status bar text and icons, for light backgrounds.
     */
    public static void setLightMode(Activity activity) {
        if (activity == null || !BuildConfig.hasM()) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // OR keeps the other system UI flags set; the AND NOT in setDarkMode removes only this one
        // flag.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Light status bar text and icons, for dark backgrounds.
     */
    public static void setDarkMode(Activity activity) {
        if (activity == null || !BuildConfig.hasM()) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private static int calculateStatusColor(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        // Each channel is scaled by 1 - alpha/255 and rounded: colour 0xFF3366 with alpha 112
        // gives a = 0.56, so red 255 becomes 143, green 51 becomes 29 and blue 102 becomes 57.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        // The colour's own alpha is dropped here, so the result is always opaque.
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }
}
