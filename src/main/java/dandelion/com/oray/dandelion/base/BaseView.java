/*
 * Activity base of the MVP pattern: onCreate asks the subclass for a presenter after the parent
 * setup and binds this activity to it, onDestroy unbinds it, and a failed request only stops the
 * loading view.
 */
package dandelion.com.oray.dandelion.base;

import android.os.Bundle;

/**
 * MVP activity: builds its presenter in onCreate and binds itself to it; the presenter reaches
 * the view through its contract.
 */
public abstract class BaseView<P extends BasePresenter, CONTRACT> extends BaseActivity {

    protected P p;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        p = getPresenter();
        p.bindView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (p != null) {
            p.unBindView();
        }
    }

    public abstract P getPresenter();

    public abstract CONTRACT getContract();

    /**
     * A request failed; the loading view is taken down.
     */
    protected void onApiException(Throwable t) {
        stopLoading();
    }
}
