package com.brivatia.common.utils;

import android.os.Build;

/**
 * Checks of the Android version the app runs on.
 */
public class BuildConfig {

    public static boolean hasM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
