/*
 * Holds one version notice, filled field by field from a JSON object by parse and read through
 * public fields or getters. parse uses optJSON defaults, so a missing string key gives "" and a
 * missing number gives 0. A notice without times therefore ends up with startTime and endTime of
 * 0. Times arrive in seconds and are turned into milliseconds as they are read, so they compare
 * directly with millisecond clocks.
 */
package version;

import org.json.JSONObject;

/**
 * A version notice from the client API: a forbidden or outdated version, shown as a dialog
 * between startTime and endTime, at most once per intervalDays.
 */
public class VersionInfo {
    /** The notice forbids this version. */
    public static final int TYPE_FORBIDDEN = 1;
    /** The user may close the dialog and go on. */
    public static final int LEVEL_CANCELABLE = 0;
    /** operateAction of a notice whose button upgrades the app in place. */
    public static final String ACTION_UPGRADE = "upgrade";

    public String title;
    public String content;
    public int type;
    public int level;
    /** Milliseconds since the epoch. */
    public long startTime;
    /** Milliseconds since the epoch. */
    public long endTime;
    public int intervalDays;
    public String operateText;
    public String operateAction;
    public String url;

    /**
     * Reads a notice object; times come in seconds.
     */
    public void parse(JSONObject json) {
        // A null object leaves every field as it was, which on a new instance means null strings
        // and zero numbers.
        if (json == null) {
            return;
        }
        title = json.optString("title");
        content = json.optString("content");
        type = json.optInt("type");
        level = json.optInt("level");
        // Multiplying by 1000 turns seconds into milliseconds, for example 90 becomes 90000.
        startTime = json.optLong("start_time") * 1000L;
        endTime = json.optLong("end_time") * 1000L;
        intervalDays = json.optInt("interval_days");
        operateText = json.optString("operate_text");
        operateAction = json.optString("operate_action");
        url = json.optString("url");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getIntervalDays() {
        return intervalDays;
    }

    public String getOperateText() {
        return operateText;
    }

    public String getOperateAction() {
        return operateAction;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The button upgrades the app in place rather than opening url.
     */
    public boolean isUpgradeRequired() {
        // Putting the constant first means a null operateAction, as on an unparsed instance, gives
        // false instead of throwing.
        return ACTION_UPGRADE.equals(operateAction);
    }
}
