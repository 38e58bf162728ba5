/*
 * Runs a once-per-second countdown on the main looper and posts the remaining seconds as
 * ACTION_REFRESH_AD_TIME. startCountdown records a start time and fires the first tick at once.
 * Each tick recomputes elapsed time from the wall clock and reschedules itself until the total has
 * passed. stopCountdown clears that state, drops pending ticks and posts -1. Callers share one
 * instance through getInstance.
 */
package app.common2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import event.EventBus;

public class AdCountdownTimer {

    public int totalSeconds = 0;
    public long startTimeMillis = 0;
    public Handler tickHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 100) {
                // Elapsed time comes from the wall clock rather than a tick counter, so late
                // messages don't skew the count: a 30-second countdown ticking at 2.7 s gives
                // elapsed 2 and posts 28.
                long elapsed = (System.currentTimeMillis() - startTimeMillis) / 1000;
                // The last tick is the one where elapsed equals totalSeconds, and it posts 0.
                // After that nothing is rescheduled, so the chain ends without posting -1.
                if (elapsed <= totalSeconds) {
                    tickHandler.sendEmptyMessageDelayed(100, 1000);
                    int remaining = (int) (totalSeconds - elapsed);
                    EventBus.post("ACTION_REFRESH_AD_TIME",remaining);
                }
            }
        }
    };

    /** 停止倒计时，并广播剩余时间 -1 */
    public void stopCountdown() {
        totalSeconds = 0;
        startTimeMillis = 0;
        tickHandler.removeMessages(100);
        EventBus.post("ACTION_REFRESH_AD_TIME",-1);
    }

    /** 开始倒计时：如果 seconds <= 0，就直接调用 stopCountdown() */
    public void startCountdown(int seconds) {
        if (seconds <= 0) {
            stopCountdown();
            return;
        }
        totalSeconds = seconds;
        startTimeMillis = System.currentTimeMillis();
        // Pending ticks are removed first so that a restart never runs two tick chains at once.
        tickHandler.removeMessages(100);
        tickHandler.sendEmptyMessage(100);
    }


    public static class AdCountdownHolder{
        public final static AdCountdownTimer instance = new AdCountdownTimer();

        public static AdCountdownTimer getInstance() {
            return instance;
        }
    }

    public static AdCountdownTimer getInstance(){
        return AdCountdownHolder.getInstance();
    }

}
