/*
 * Presenter base for fragments: the model exists from construction, but the view exists only
 * between bindView and unBindView, and unbinding also ends every request recorded in the
 * disposable list.
 */
package dandelion.com.oray.dandelion.base.fragmentMvp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Fragment MVP presenter: holds its model {@link #m} and a weak reference to the fragment. The
 * requests the model starts go into {@link #getmDisposableList()} and are disposed when the
 * fragment unbinds.
 */
public abstract class BaseUIPresenter<V, M extends BaseUIModel, CONTRACT> {

    protected M m;
    /**
     * Weak, so a presenter that outlives its fragment does not keep the fragment in memory.
     */
    private WeakReference<V> vWeakReference;
    private final List<Disposable> mDisposableList = new ArrayList<>();

    public BaseUIPresenter() {
        // Runs inside the base constructor, before subclass field initializers, so getModel must
        // not read subclass fields.
        m = getModel();
    }

    public void bindView(V v) {
        vWeakReference = new WeakReference<>(v);
    }

    public void unBindView() {
        if (vWeakReference != null) {
            vWeakReference.clear();
            vWeakReference = null;
        }
        // Null and already disposed entries are skipped, and clearing afterwards lets a later bind
        // start with an empty list.
        for (Disposable disposable : mDisposableList) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        mDisposableList.clear();
    }

    /**
     * Null before bindView, after unBindView, or once the fragment is gone.
     */
    public V getView() {
        return vWeakReference == null ? null : vWeakReference.get();
    }

    public List<Disposable> getmDisposableList() {
        return mDisposableList;
    }

    public abstract M getModel();

    public abstract CONTRACT getContract();
}
