/*
 * An RxJava Observer that keeps the Disposable from onSubscribe. It hands that Disposable with
 * every item to the subclass's handleValue, so the subclass can stop the stream early, and it
 * disposes it on completion or error.
 */
package app.util;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ClearingObserver<T> implements Observer<T> {
    public Disposable subscription;

    @Override
    public void onComplete() {
        RxUtils.disposeAll(subscription);
    }

    @Override
    public void onError(Throwable t) {
        RxUtils.disposeAll(subscription);
    }

    @Override
    public void onNext(T t) {
        handleValue(t, subscription);
    }

    public abstract void handleValue(T t, Disposable subscription);

    @Override
    public void onSubscribe(Disposable subscription) {
        this.subscription = subscription;
    }
}
