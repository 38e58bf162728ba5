/*
 * Abstract activity base typed by a presenter and a contract, whose subclasses supply the
 * presenter through getPresenter, which onCreate calls after the BaseActivity setup.
 */
package dandelion.com.oray.dandelion.base.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;

import mvp.BasePresenter;

public abstract class BaseView<P extends BasePresenter, CONTRACT> extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPresenter();
        throw new NullPointerException();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        throw new NullPointerException();
    }

    public abstract P getPresenter();


}
