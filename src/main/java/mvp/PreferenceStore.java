/*
 * Creates JoinNetworkModel, gives pages a contract whose joinNetwork forwards to that model, and
 * turns replies into page calls.
 */
package mvp;

import com.zhouyou.http.exception.ApiException;

import app.mvp.BaseMvpPresenter;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.fragment.join_network.JoinNetworkUI;

/**
 * Presenter of JoinNetworkUI. Errors carrying a server code go to the page's code handling (204
 * among them, which is a join); any other failure gets the server-connection toast.
 */
public class PreferenceStore extends BaseMvpPresenter<JoinNetworkUI, JoinNetworkModel, JoinNetworkViewContract> {

    @Override
    public JoinNetworkModel createModel() {
        return new JoinNetworkModel(this);
    }

    public JoinNetworkPresenterContract getPresenterContract() {
        // A new lambda is made on every call; it reads model only when invoked, so a contract
        // obtained early still reaches the current model.
        return (networkId, extra) -> model.joinNetwork(networkId, extra);
    }

    void onJoinResult(String result) {
        if (getView() != null) {
            getView().getContract().onJoinNetworkResult(result);
        }
    }

    void onJoinError(Throwable e) {
        // A detached page drops both the result and the error.
        if (getView() == null) {
            return;
        }
        // Only an ApiException carries a code the page can act on; any other throwable gets the
        // toast.
        if (e instanceof ApiException) {
            getView().getContract().onJoinNetworkError((ApiException) e);
        } else {
            getView().showToast(R.string.connect_server_error);
        }
    }
}
