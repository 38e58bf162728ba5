/*
 * Static helpers that open or close the on-screen keyboard for a given view. Each one looks up the
 * input method service from the view's context and does nothing when that service is unavailable.
 */
package dandelion.com.oray.dandelion.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * @ClassName: KeyboardUtils
 * @Description:软键盘相关的工具类
 */
public class KeyboardUtils {

    /**
     * @param view
     * @return void
     * @Description: 显示软键盘
     */
    public static void showSoftInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // SHOW_FORCED asks for the keyboard even when the user did not explicitly request it.
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * @param view
     * @return void
     * @Description: 隐藏软键盘
     */
    public static void hideSoftInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Hiding goes by the view's window token, so the view needs to be attached to a
            // window. Flags of 0 add no extra hide conditions.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
