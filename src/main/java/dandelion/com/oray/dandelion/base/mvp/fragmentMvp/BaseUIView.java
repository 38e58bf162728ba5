/*
 * Fragment base for the presenter pattern. onCreate builds the presenter through createPresenter
 * and attaches this fragment to it. onDestroy releases the view and disposes the presenter's
 * subscriptions.
 */
package dandelion.com.oray.dandelion.base.mvp.fragmentMvp;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.mvp.BaseMvpPresenter;

import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;

//封装 BaseFrag 加 Presenter
public abstract class BaseUIView<P extends BaseMvpPresenter, CONTRACT> extends BasePerFragment {
    public P presenter;

    public abstract P createPresenter();
    public abstract CONTRACT getContract();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createPresenter must return non-null, because attachView is called on the result at once
        // and onDestroy uses it again.
        presenter = createPresenter();
        // The presenter reaches the page through this fragment's getContract().
        presenter.attachView(this);
    }

    public void onApiException(Throwable throwable) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and relies on the presenter set in onCreate.
        presenter.releaseView();
        presenter.getSubscriptions().dispose();
    }
}
