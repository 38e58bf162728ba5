/*
 * Turns the add-account result into page updates: it hides the loading view, then passes success
 * or an API error to the page's contract, or shows a generic connection toast for any other
 * failure.
 */
package accountmvp;

import com.zhouyou.http.exception.ApiException;

import app.mvp.BaseMvpPresenter;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.fragment.addaccount.AddAccountUI;

/**
 * Presenter of AddAccountUI; the page starts the check through getModel().addAccount.
 */
public class LoginView extends BaseMvpPresenter<AddAccountUI, AddAccountModel, AddAccountContract> {

    @Override
    public AddAccountModel createModel() {
        return new AddAccountModel(this);
    }

    public AddAccountModel getModel() {
        return model;
    }

    /**
     * Success always reports company id 0, and nothing happens when the page is already gone.
     */
    void onAccountAdded() {
        if (getView() != null) {
            getView().showInitLoadView(false);
            getView().getContract().onAccountAdded(0);
        }
    }

    void onAddError(Throwable e) {
        if (getView() == null) {
            return;
        }
        getView().showInitLoadView(false);
        // Only ApiExceptions reach the contract; any other Throwable, such as one raised while
        // encrypting the password, gets the toast.
        if (e instanceof ApiException) {
            getView().getContract().onApiError((ApiException) e);
        } else {
            getView().showToast(R.string.connect_server_error);
        }
    }
}
