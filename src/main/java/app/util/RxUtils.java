package app.util;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

public class RxUtils {
    /**
     * Skips null entries and ones already disposed, so calling it twice is harmless.
     */
    public static void disposeAll(Disposable... subscriptions) {
        if (subscriptions == null || subscriptions.length <= 0) {
            return;
        }
        for (Disposable subscription : subscriptions) {
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
        }
    }

    /**
     * Both scheduler calls use Schedulers.io(). The order of the chained calls decides where each stage
     * runs.
     */
    public static Observable<Long> interval(long init, long delay, TimeUnit unit) {
        return Observable.interval(init, delay, unit)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Same order as applyObservableSchedulers: two Schedulers.io() calls, then the main thread last.
     */
    public static <T> Publisher<T> applyFlowableSchedulers(Flowable<T> upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The transformer composes onto a Flowable as well as an Observable.
     */
    public static <T> SchedulersTransformer<T> flowableTransformer() {
        return new SchedulersTransformer<>();
    }

    public static <T> ObservableSource<T> applyObservableSchedulers(Observable<T> upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The transformer composes onto an Observable as well as a Flowable.
     */
    public static <T> SchedulersTransformer<T> observableTransformer() {
        return new SchedulersTransformer<>();
    }

    /**
     * Work on the io scheduler, results on the main thread.
     */
    public static class SchedulersTransformer<T> implements ObservableTransformer<T, T>, FlowableTransformer<T, T> {

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            return applyObservableSchedulers(upstream);
        }

        @Override
        public Publisher<T> apply(Flowable<T> upstream) {
            return applyFlowableSchedulers(upstream);
        }
    }
}
