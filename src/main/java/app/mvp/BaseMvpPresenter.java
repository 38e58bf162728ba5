package app.mvp;

import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;

import gd.a_2;

import java.lang.ref.WeakReference;

/**
 * 封装MvpPresenter相关功能部分
 */

public abstract class BaseMvpPresenter<V extends BaseUIView, M extends PresenterHolder, CONTRACT> {

    /**
     * The view is held weakly so the presenter does not keep a detached view alive.
     */
    public WeakReference<V> viewRef;
    /**
     * createModel() runs during field initialisation, before any subclass constructor body, so
     * subclass fields are still unset when it runs.
     */
    public M model = createModel();
    public a_2 subscriptions = new a_2();

    public abstract M createModel();


    /**
     * Returns null if no view was attached, after releaseView(), or once the view has been
     * collected.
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

    public a_2 getSubscriptions() {
        return subscriptions;
    }
}
