/*
 * Sends a named event to the Umeng analytics agent, dropping it silently until AppInitializer
 * reports the app initialized.
 */
package app.common2;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import app.common.AppInitializer;

public class AnalyticsUtils {
    public static void trackEvent(Context context, String eventName) {
        if (!AppInitializer.isInitialized()) return;
        MobclickAgent.onEvent(context, eventName);
    }
}
