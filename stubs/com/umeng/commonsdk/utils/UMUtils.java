// Stand-in for the Umeng common SDK (com.umeng.commonsdk.utils.UMUtils): reads the app's channel
// from the UMENG_CHANNEL meta-data of its manifest (null when there is none).
package com.umeng.commonsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class UMUtils {
    public static String getChannelByXML(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                return channel == null ? null : channel.toString();
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // no channel
        }
        return null;
    }
}
