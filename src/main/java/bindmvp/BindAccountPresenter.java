/*
 * Creates the WeChat binding model for BindAccountUI and exposes it through getBindModel. The
 * model reaches the page through this presenter's view.
 */
package bindmvp;

import app.mvp.BaseMvpPresenter;

import dandelion.com.oray.dandelion.ui.fragment.bind_account.BindAccountUI;

/**
 * Presenter of BindAccountUI; the page drives the WeChat binding through getBindModel().
 */
public class BindAccountPresenter extends BaseMvpPresenter<BindAccountUI, BindAccountModel, BindAccountContract> {

    @Override
    public BindAccountModel createModel() {
        return new BindAccountModel(this);
    }

    public BindAccountModel getBindModel() {
        return model;
    }
}
