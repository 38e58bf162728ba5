/*
 * Small Android display helpers: a carrier-code-to-hint lookup from string resources, screen width
 * and height in pixels from the default display, and a pixel-to-dp conversion rounded to a whole
 * number.
 */
package app.display;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.brivatia.auth.R;

public class DisplayUtils2 {

    /**
     * Returns "" for any code other than the three listed, null included, since the literal is the
     * receiver of equals.
     */
    public static String getCarrierHint(String carrier, Context context) {
        String carrierHint = "";
        if ("CMCC".equals(carrier)) {
            carrierHint = context.getString(R.string.cmcc_hint);
        } else if ("CUCC".equals(carrier)) {
            carrierHint = context.getString(R.string.cucc_hint);
        } else if ("CTCC".equals(carrier)) {
            carrierHint = context.getString(R.string.ctc_hint);
        }
        return carrierHint;
    }

    public static int getScreenHeight(Context c) {
        WindowManager wm = (WindowManager) c
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Without a window service, the new DisplayMetrics keeps its zero fields, so 0 is
        // returned.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }


    public static int getScreenWidth(Context c) {
        WindowManager wm = (WindowManager) c
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;
    }


    /**
     * 数值除以屏幕密度后四舍五入，获取密度失败时返回原值
     */
    public static int pxToDp(Context context, float pxValue) {
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) pxValue;
        }
        // Adding 0.5 before the int cast rounds non-negative results to the nearest whole number.
        // At density 2.0, 300 gives 150 + 0.5 → 150 and 301 gives 150.5 + 0.5 → 151.
        return (int) ((pxValue / scale) + 0.5f);
    }
}
