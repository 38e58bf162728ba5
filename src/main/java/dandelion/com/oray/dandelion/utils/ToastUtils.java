/*
 * Static helpers that show a centered toast, short for text or a string resource and long for a
 * resource, keeping the last one created in mToast.
 */
package dandelion.com.oray.dandelion.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Each call replaces this reference; the previous toast is not cancelled.
     */
    private static Toast mToast;

    /**
     * Whether the main page is in the foreground; MainPerActivity sets it in onResume and onPause.
     */
    public static boolean couldShow = true;

    /**
     * 自定义Toast
     */
    public static void showToastMessage(Context context, String msg) {
        mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * 自定义Toast
     */
    public static void showToastMessage(Context context, int msgResId) {
        // The resource is resolved through the context; an unknown id makes getString throw
        // Resources.NotFoundException.
        mToast = Toast.makeText(context, context.getString(msgResId), Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * 自定义Toast
     */
    public static void showLongToastMessage(Context context, int msgResId) {
        // Same as the resource overload above, but with LENGTH_LONG.
        mToast = Toast.makeText(context, context.getString(msgResId), Toast.LENGTH_LONG);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
}
