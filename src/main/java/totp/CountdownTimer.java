/*
 * Drives a countdown on the main looper. Each tick reads the step counter from TokenGenerator and
 * calls onFinish on all listeners when the counter has moved since the last tick. It then calls
 * onTick with the time left from ClockSource. start() records the current step, so the first tick
 * reports no change, and does nothing while already running. stop() clears the flag and removes
 * any pending post.
 */
package totp;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Ticks on the main thread with the milliseconds left in the current period, and reports each
 * change of period through onFinish before the first tick of the new one. It runs until stop().
 */
public class CountdownTimer {

    public interface CountdownListener {
        void onTick(long millis);

        void onFinish();
    }

    private final TokenGenerator generator;
    private final ClockSource clock;
    private final long intervalMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CountdownListener> listeners = new ArrayList<>();
    private long lastStep;
    private boolean running;

    public CountdownTimer(TokenGenerator generator, ClockSource clock, long intervalMillis) {
        this.generator = generator;
        this.clock = clock;
        this.intervalMillis = intervalMillis;
    }

    public void addListener(CountdownListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        lastStep = generator.getCurrentCode();
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long step = generator.getCurrentCode();
            if (step != lastStep) {
                lastStep = step;
                // Iterating over a copy lets a listener add listeners during its callback without
                // a ConcurrentModificationException.
                for (CountdownListener listener : new ArrayList<>(listeners)) {
                    listener.onFinish();
                }
            }
            long period = generator.getPeriodMillis();
            // At clock time 65000 with a 30000 period, 65000 % 30000 is 5000, so 25000 ms are
            // left. On an exact boundary the result is the full period, never zero.
            long left = period - clock.now() % period;
            for (CountdownListener listener : new ArrayList<>(listeners)) {
                listener.onTick(left);
            }
            // A listener may have called stop() during the callbacks; checking again keeps the
            // loop from posting itself after that.
            if (running) {
                handler.postDelayed(this, intervalMillis);
            }
        }
    };
}
