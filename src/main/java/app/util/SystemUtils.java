/*
 * Android helpers for clearing animations on a group of views, copying text to the clipboard, and
 * a short vibration. Each returns without acting when its target or system service is missing.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;

public class SystemUtils {

    public static void clearAnimations(View... views) {
        // A null array, an empty one, and null entries are all skipped without error.
        if (views == null || views.length == 0) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.clearAnimation();
        }
    }

    public static boolean copyToClipboard(Context context, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                // Copies text.toString() under the label "Label". A null text throws
                // NullPointerException inside the try, which gives false.
                ClipData clip = ClipData.newPlainText("Label", text.toString());
                clipboard.setPrimaryClip(clip);
                if (clipboard.hasPrimaryClip()) {
                    ClipData clipData = clipboard.getPrimaryClip();
                    if (clipData != null) {
                        CharSequence clipOk = clipData.getItemAt(0)
                                .getText();
                    }
                }
                // true once setPrimaryClip has returned without throwing.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // false when there is no clipboard service or any step throws.
        return false;
    }

    public static void onConnected(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // API 26 and up use VibrationEffect; older versions use the plain vibrate call. Both
            // vibrate once for 200 ms, and the app needs the VIBRATE permission or the call throws
            // SecurityException.
            if (Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(200);
            }
        }
    }
}
