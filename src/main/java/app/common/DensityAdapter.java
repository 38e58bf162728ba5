package app.common;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class DensityAdapter {

    public static float baseDensity = 0;
    public static float baseScaledDensity = 0;

    public static void adaptDensity(final Application application, Activity activity) {
        DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
        if (baseDensity == 0) {
            baseDensity = displayMetrics.density;
            baseScaledDensity = displayMetrics.scaledDensity;

            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        float scaledDensityLocal = application.getResources().getDisplayMetrics().scaledDensity;
                        setBaseScaledDensity(scaledDensityLocal);
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }

        float targetdensity = displayMetrics.widthPixels / 375f;
        float targetScaledDensity = (baseScaledDensity / baseDensity) * targetdensity;
        int targetDensityDpi = (int) (160 * targetdensity);

        DisplayMetrics actDisplayMetrics = activity.getResources().getDisplayMetrics();
        actDisplayMetrics.density = targetdensity;
        actDisplayMetrics.scaledDensity = targetScaledDensity;
        actDisplayMetrics.densityDpi = targetDensityDpi;
    }

    public static void applyAppDensity(Activity activity) {
        DisplayMetrics appDm = activity.getApplication().getResources().getDisplayMetrics();
        DisplayMetrics targetAppDm = activity.getResources().getDisplayMetrics();
        targetAppDm.density = appDm.density;
        targetAppDm.scaledDensity = appDm.scaledDensity;
        targetAppDm.densityDpi = appDm.densityDpi;

    }

    public static float setBaseScaledDensity(float baseScaledDensity) {
        DensityAdapter.baseScaledDensity = baseScaledDensity;
        return baseScaledDensity;
    }
}
