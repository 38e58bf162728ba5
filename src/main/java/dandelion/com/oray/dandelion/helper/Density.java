/*
 * Rescales an activity's display metrics so that the screen width always measures 375 dp, while
 * keeping the user's font-scale ratio. The first call stores the application's original density
 * and scaledDensity in static fields. It also registers a callback that refreshes the stored
 * scaled density when the configuration changes. Every call then derives new values from the
 * current pixel width and writes them into the activity's metrics, so each activity to be rescaled
 * must pass through it.
 */
package dandelion.com.oray.dandelion.helper;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * 屏幕适配
 */
public class Density {
    /**
     * Zero means the system values have not been captured yet, so this field also decides whether
     * the one-time setup and callback registration run.
     */
    private static float appDensity;
    private static float appScaleDensity;
    private static final float WIDTH = 375;

    public static void setDensity(final Application application, Activity activity) {
        //获取当前app的屏幕显示信息
        DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
        if (appDensity == 0) {
            //初始化的时候赋值
            appDensity = displayMetrics.density;
            // The ratio scaledDensity / density captured here is the font scale that carries over
            // into the rescaled metrics.
            appScaleDensity = displayMetrics.scaledDensity;
            //添加字体变化的监听
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    //字体发生更改，重新对scaledDensity进行赋值
                    if (newConfig != null && newConfig.fontScale > 0) {
                        // Only the scaled density is refreshed here, so font-size changes affect
                        // later calls while appDensity keeps its first value.
                        appScaleDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }

        //计算出density
        float targetDensity = displayMetrics.widthPixels / WIDTH;
        //计算scaledDensity
        float targetScaleDensity = targetDensity * (appScaleDensity / appDensity);

        // Example: a 1080 px wide screen gives 1080 / 375 = 2.88, so densityDpi is (int) 460.8 =
        // 460; if system density 3.0 had scaledDensity 3.3, the scaled density becomes 2.88 * 1.1
        // = 3.168.
        int targetDensityDpi = (int) (160 * targetDensity);

        //替换Activity的density
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Only the DisplayMetrics returned by the activity's resources are written; the
        // application-level values read above are the source, not the target.
        dm.density = targetDensity;
        dm.scaledDensity = targetScaleDensity;
        dm.densityDpi = targetDensityDpi;

    }
}
