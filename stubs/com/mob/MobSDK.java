// Stand-in for MobSDK (com.mob.MobSDK), the base of ShareSDK: set-up and privacy consent; nothing
// is started or sent here.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }
}
