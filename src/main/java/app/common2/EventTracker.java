/*
 * Routes every public tracking call, whatever its name, into record, which drops the call unless
 * init has run more recently than stop and the event name is non-empty. The started flag and
 * userId are static and shared by all callers, so stop both disables tracking and forgets the user
 * until setUserId is called again. record writes category, event, value and user id to the debug
 * log but hands only the event name to GsManager. The nested ViewClickListener lets subclasses
 * handle clicks through a single abstract method.
 */
package app.common2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brivatia.common.utils.LogUtils;
import com.getui.gs.sdk.GsManager;

/**
 * Analytics of the app: every event goes to the statistics SDK, once tracking has been started
 * with {@link #init(Context)} and until {@link #stop()}.
 */
public class EventTracker {

    private static final String TAG = "EventTracker";

    /**
     * Set by init and cleared by stop; while false, record discards every event.
     */
    private static boolean started;
    /**
     * Used only in the debug line that record writes; stop resets it to null.
     */
    private static String userId;

    /**
     * The context is not used; the call only opens the gate that record checks.
     */
    public static void init(Context context) {
        started = true;
    }

    public static void stop() {
        started = false;
        userId = null;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * Only writes a debug line; nothing is sent or buffered here.
     */
    public static void flush() {
        LogUtils.d(TAG, "flush");
    }

    public static void onRegistered() {
        record("注册", "注册成功", null);
    }

    public static void track(String category, String event) {
        record(category, event, null);
    }

    /**
     * The context is ignored and the event is recorded without a category.
     */
    public static void track(Context context, String event) {
        record(null, event, null);
    }

    public static void track(String category, String event, String value) {
        record(category, event, value);
    }

    public static void trackEvent(String category, String event) {
        record(category, event, null);
    }

    public static void trackEvent(String category, String event, String value) {
        record(category, event, value);
    }

    public static void onEvent(String category, String event) {
        record(category, event, null);
    }

    public static void trackAction(String category, String event) {
        record(category, event, null);
    }

    public static void trackClick(String category, String event) {
        record(category, event, null);
    }

    public static void trackClick(String category, String event, String value) {
        record(category, event, value);
    }

    public static void reportClick(String category, String event) {
        record(category, event, null);
    }

    public static void trackPageView(String category, String page) {
        record(category, page, null);
    }

    public static void trackPageEvent(String category, String page) {
        record(category, page, null);
    }

    public static void trackEventWithValue(String category, String event, String value) {
        record(category, event, value);
    }

    public static void trackEventWithLabel(String category, String event, String label) {
        record(category, event, label);
    }

    public static void trackWithValue(String category, String event, String value) {
        record(category, event, value);
    }

    public static void onEventWithValue(String category, String event, String value) {
        record(category, event, value);
    }

    public static void reportClickWithValue(String category, String event, String value) {
        record(category, event, value);
    }

    public static void trackProperty(String category, String property, String value) {
        record(category, property, value);
    }

    public static void trackTimingEvent(String category, String event, String time) {
        record(category, event, time);
    }

    /**
     * The advertise object is reduced to its toString text, which becomes the value and so only
     * reaches the log.
     */
    public static void trackAdEvent(String event, Object advertise) {
        record(null, event, advertise == null ? null : advertise.toString());
    }

    public static void trackAdvertise(String event, Object advertise) {
        record(null, event, advertise == null ? null : advertise.toString());
    }

    /**
     * Null or empty event names are dropped even while started. Example: record("a", "b", null)
     * with userId "7" logs "a b user 7" and sends just "b".
     */
    private static void record(String category, String event, String value) {
        if (!started || TextUtils.isEmpty(event)) {
            return;
        }
        LogUtils.d(TAG, (category == null ? "" : category + " ") + event
                + (value == null ? "" : " " + value) + (userId == null ? "" : " user " + userId));
        // Only the event name reaches the SDK; category and value are not passed on.
        GsManager.getInstance().onEvent(event);
    }

    /**
     * A click listener whose clicks go to onViewClick.
     */
    public abstract static class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            onViewClick(view);
        }

        public abstract void onViewClick(View view);
    }
}
