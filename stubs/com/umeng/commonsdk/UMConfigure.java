// Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure): SDK set-up; nothing is
// started here.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    /** Records whether the user accepted the privacy policy (nothing is collected here either way). */
    public static void submitPolicyGrantResult(Context context, boolean granted) {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
