/*
 * Supplies the Rx transformers and disposal helpers used by the activity pages. The scheduler pair
 * comes from RxUtils. MainTransformer only moves delivery to the main thread, so the thread the
 * work subscribes on stays as the upstream chose.
 */
package dandelion.com.oray.dandelion.utils;

import app.util.RxUtils;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.reactivestreams.Publisher;

/**
 * Schedulers and disposal for the Rx chains of the activity pages; the transformers compose onto
 * an Observable as well as a Flowable.
 */
public class SubscribeUtils {

    /**
     * Work on the io scheduler, results on the main thread.
     */
    public static <T> RxUtils.SchedulersTransformer<T> switchSchedulers() {
        return RxUtils.observableTransformer();
    }

    /**
     * Results on the main thread.
     */
    public static <T> MainTransformer<T> switchMain() {
        return new MainTransformer<>();
    }

    public static void disposable(Disposable... disposables) {
        RxUtils.disposeAll(disposables);
    }

    /**
     * The class implements both transformer interfaces, so one instance can be passed to compose
     * on an Observable or on a Flowable.
     */
    public static class MainTransformer<T> implements ObservableTransformer<T, T>, FlowableTransformer<T, T> {

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            // observeOn affects only the steps after it, so operators placed before compose still
            // run on the upstream thread.
            return upstream.observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Publisher<T> apply(Flowable<T> upstream) {
            return upstream.observeOn(AndroidSchedulers.mainThread());
        }
    }
}
