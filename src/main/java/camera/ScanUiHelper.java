/*
 * Plays a short tone on the notification stream. It is skipped when the activity is null or
 * finishing.
 */
package camera;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.brivatia.common.utils.LogUtils;

/**
 * Feedback for the user once a code has been read: a short beep while the page is still open.
 */
public class ScanUiHelper {

    private static final String TAG = "ScanUiHelper";

    public static void onScanSuccess(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            // The volume is 80 on ToneGenerator's 0–100 scale, and the beep lasts 150 ms.
            ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        } catch (RuntimeException e) {
            // The ToneGenerator constructor throws a RuntimeException when no tone generator can
            // be created. The failure is only logged, so the scan flow continues without sound.
            LogUtils.e(TAG, "play scan tone failure for " + e.getMessage());
        }
    }
}
