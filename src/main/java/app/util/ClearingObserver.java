package app.util;

import dandelionmodel.o_2;
import gd.b_2;

/**
 * onSubscribe must run before the other callbacks, or the stored subscription is null. disposeAll
 * tolerates null.
 */
public abstract class ClearingObserver<T> implements o_2<T> {
    public b_2 subscription;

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
        // The subscription is passed along so the handler can dispose it before completion.
        handleValue(t, subscription);
    }

    public abstract void handleValue(T t, b_2 subscription);

    @Override
    public void onSubscribe(b_2 subscription) {
        this.subscription = subscription;
    }
}
