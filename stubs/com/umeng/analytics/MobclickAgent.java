// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): page and event
// statistics; nothing is recorded or sent here.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
