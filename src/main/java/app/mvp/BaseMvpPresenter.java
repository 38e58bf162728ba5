/*
 * Base presenter holding its view by weak reference, building its model at construction and
 * collecting RxJava subscriptions in one CompositeDisposable.
 */
package app.mvp;

import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

/**
 * 封装MvpPresenter相关功能部分
 */

public abstract class BaseMvpPresenter<V extends BaseUIView, M extends PresenterHolder, CONTRACT> {

    public WeakReference<V> viewRef;
    /**
     * createModel runs from this initializer during base construction, before subclass fields are
     * assigned.
     */
    public M model = createModel();
    public CompositeDisposable subscriptions = new CompositeDisposable();

    public abstract M createModel();


    /**
     * Returns null before attachView, after releaseView, or once the view is collected.
     */
    public V getView() {
        if (viewRef != null)
            return viewRef.get();
        return null;
    }

    public void releaseView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
            System.gc();
        }
    }

    public void attachView(V v) {
        viewRef = new WeakReference<V>(v);
    }

    public CompositeDisposable getSubscriptions() {
        return subscriptions;
    }
}
