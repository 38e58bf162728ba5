/*
 * Turns a view's clicks into an Observable by installing a click listener when the Observable is
 * subscribed to. setDebouncedClickListener subscribes for each view with throttleFirst over a 1000
 * ms window. Only the first click in each window reaches the consumer, and errors are only logged.
 * Subscribing must happen on the main thread, which Preconditions checks.
 */
package app.common2;

import android.os.Looper;
import android.view.View;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.brivatia.common.utils.LogUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.concurrent.TimeUnit;

/**
 * 防止重复点击的点击事件工具类
 */
public class ViewClickUtils {
    private static final int DEBOUNCED_CLICK_THRESHOLD_MILLISECOND = 1000;

    @CheckResult
    @NonNull
    public static Observable<View> clicks(@NonNull View view) {
        Preconditions.checkNotNull(view, "view == null");
        // Subscribing replaces any click listener already set on the view.
        return Observable.create(new ViewClickObservable(view));
    }

    public static void setDebouncedClickListener(ViewConsumer<View> click, View... views) {
        for (View view : views) {
            // throttleFirst lets the first click through and drops the rest of its window. Clicks
            // at 0, 400 and 1200 ms deliver the ones at 0 and 1200.
            clicks(view)
                    .throttleFirst(DEBOUNCED_CLICK_THRESHOLD_MILLISECOND, TimeUnit.MILLISECONDS)
                    .subscribe(e -> acceptClick(click, e), e -> onClickError(e));
        }
    }

    public static void onClickError(Throwable throwable) throws Exception {
        LogUtils.e("on single click error for " + throwable.getMessage());
    }

    public static void acceptClick(ViewConsumer consumer, View e) throws Exception {
        consumer.accept(e);
    }

    public static class ViewClickObservable implements ObservableOnSubscribe<View> {
        public View view;

        public ViewClickObservable(View view) {
            this.view = view;
        }

        @Override
        public void subscribe(final ObservableEmitter<View> emitter) throws Exception {
            // Off the main thread this throws, and Observable.create passes the error to onError,
            // which only logs it.
            Preconditions.checkMainThread();
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // After disposal the listener stays on the view but no longer emits anything.
                    if (!emitter.isDisposed()) {
                        emitter.onNext(view);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };
            view.setOnClickListener(listener);
        }
    }

    public interface ViewConsumer<T> {
        /**
         * Consume the given value.
         *
         * @param value the value
         */
        void accept(T value);
    }

    public static final class Preconditions {
        public static void checkMainThread() {
            // The check compares Loopers, so a thread without a Looper (myLooper() is null) also
            // fails it.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw new IllegalStateException(
                        "Must be called from the main thread. Was: " + Thread.currentThread());
            }
        }

        public static <T> T checkNotNull(T value, String message) {
            if (value == null) {
                throw new NullPointerException(message);
            }
            return value;
        }
    }
}
