/*
 * Fragment base of the MVP pattern: onCreate creates the presenter and binds this fragment, and
 * onDestroy unbinds it, which drops the presenter's reference and disposes its pending requests.
 */
package dandelion.com.oray.dandelion.base.fragmentMvp;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Fragment MVP view: builds its presenter in onCreate and binds itself to it; the presenter
 * reaches the fragment through its contract.
 */
public abstract class BaseUIView<P extends BaseUIPresenter, CONTRACT> extends FragmentUI {

    protected P p;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        p = getPresenter();
        p.bindView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // p stays null if onCreate never reached the assignment.
        if (p != null) {
            p.unBindView();
        }
    }

    public abstract P getPresenter();

    public abstract CONTRACT getContract();
}
