/*
 * The constructor calls the abstract getModel, so a subclass's getModel runs before that
 * subclass's own fields are initialized.
 */
package dandelion.com.oray.dandelion.base;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * MVP presenter: holds its model {@link #m} and a weak reference to the view. The requests the
 * model starts go into {@link #getmDisposableList()} and are disposed when the view unbinds.
 */
public abstract class BasePresenter<V extends BaseView, M extends BaseModel, CONTRACT> {

    protected M m;
    private WeakReference<V> vWeakReference;
    private final List<Disposable> mDisposableList = new ArrayList<>();

    public BasePresenter() {
        m = getModel();
    }

    public void bindView(V v) {
        vWeakReference = new WeakReference<>(v);
    }

    /**
     * Clears the view and disposes every stored request that is still live, so no result reaches a
     * view that has gone; the list is emptied for a later bindView.
     */
    public void unBindView() {
        if (vWeakReference != null) {
            vWeakReference.clear();
            vWeakReference = null;
        }
        for (Disposable disposable : mDisposableList) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        mDisposableList.clear();
    }

    /**
     * Null before bindView, after unBindView, or once the view is gone.
     */
    public V getView() {
        return vWeakReference == null ? null : vWeakReference.get();
    }

    /**
     * Returns the live list, not a copy; what callers add to it is what unBindView disposes.
     */
    public List<Disposable> getmDisposableList() {
        return mDisposableList;
    }

    public abstract M getModel();

    public abstract CONTRACT getContract();
}
