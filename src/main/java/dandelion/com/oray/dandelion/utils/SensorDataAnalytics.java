/*
 * Logs each page and button event, then reports it to the statistics SDK by its event name.
 */
package dandelion.com.oray.dandelion.utils;

import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;
import com.getui.gs.sdk.GsManager;

/**
 * Page and button events of the activity pages, handed on to the statistics SDK.
 */
public class SensorDataAnalytics {

    private static final String TAG = "SensorDataAnalytics";

    public static void sendSensorEvent(String page, String event) {
        sendSensorEvent(page, event, null);
    }

    public static void sendSensorEvent(String page, String event, String value) {
        LogUtils.d(TAG, page + " " + event + (TextUtils.isEmpty(value) ? "" : " " + value));
        // Only the event name reaches the SDK. The page and value appear only in the debug log
        // line, for example "home click banner".
        GsManager.getInstance().onEvent(event);
    }
}
