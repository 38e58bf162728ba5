/*
 * Gives the current time in milliseconds, shifted by a whole-minute offset. The constructor reads
 * the offset once from private preferences. setOffsetMinutes changes it in memory at once and
 * writes it back asynchronously with apply.
 */
package totp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The clock the one-time passwords are computed on: the device time moved by the deviation from
 * the server time, in whole minutes. The deviation is kept in preferences, so a sync holds across
 * restarts.
 */
public class ClockSource {
    private static final String PREFS_NAME = "otp_clock";
    private static final String KEY_OFFSET = "offset_minutes";

    private final SharedPreferences preferences;
    private int offsetMinutes;

    public ClockSource(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        offsetMinutes = preferences.getInt(KEY_OFFSET, 0);
    }

    public void setOffsetMinutes(int offsetMinutes) {
        this.offsetMinutes = offsetMinutes;
        preferences.edit().putInt(KEY_OFFSET, offsetMinutes).apply();
    }

    public long now() {
        // The long literal makes the product long, so an offset of -3 subtracts 180000 ms without
        // any int overflow.
        return System.currentTimeMillis() + offsetMinutes * 60000L;
    }
}
