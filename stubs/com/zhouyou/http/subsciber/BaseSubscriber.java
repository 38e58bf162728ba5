// Stand-in for EasyHttp's com.zhouyou.http.subsciber.BaseSubscriber (EasyHttp is not served).
package com.zhouyou.http.subsciber;

import com.zhouyou.http.exception.ApiException;

import io.reactivex.observers.DisposableObserver;

/**
 * An observer of a request that receives every failure as an {@link ApiException}.
 */
public abstract class BaseSubscriber<T> extends DisposableObserver<T> {

    @Override
    public void onError(Throwable e) {
        onError(ApiException.handleException(e));
    }

    public abstract void onError(ApiException e);

    @Override
    public void onComplete() {
    }
}
