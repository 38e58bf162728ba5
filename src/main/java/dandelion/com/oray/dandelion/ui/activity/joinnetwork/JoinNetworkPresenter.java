/*
 * Presenter that relays the join request from the screen to the model and the model's callbacks
 * back to the screen, dropping them whenever no view is attached.
 */
package dandelion.com.oray.dandelion.ui.activity.joinnetwork;

import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BasePresenter;
import com.brivatia.common.utils.LogUtils;

public class JoinNetworkPresenter extends BasePresenter<JoinNetworkActivity, JoinNetworkModel, JoinNetworkContract.Presenter> {
    private static final String TAG = "JoinNetworkPresenter";

    @Override
    public JoinNetworkContract.Presenter getContract() {
        return new JoinNetworkContract.Presenter() {

            @Override
            public void requestJoinNetwork(String networkId, String networkPass) {
                try {
                    // A failure to start the request is only logged; the view is not told, so the
                    // screen shows nothing for it.
                    m.getContract().executeJoinNetwork(networkId, networkPass);
                } catch (Exception e) {
                    LogUtils.e(TAG, "requestJoinNetwork : " + e.getLocalizedMessage());
                }
            }

            @Override
            public void handleJoinNetworkResponse(String result) {
                if (getView() != null) {
                    getView().getContract().handleJoinNetworkResult(result);
                }
            }

            @Override
            public void handleJoinNetworkException(Throwable e) {
                if (getView() == null) {
                    return;
                }
                // Only ApiException carries a server code that the view maps to a dialog or toast;
                // any other Throwable becomes the generic connect-server-error toast.
                if (e instanceof ApiException)
                    getView().getContract().handleJoinNetworkException((ApiException) e);
                else
                    getView().showToast(R.string.connect_server_error);
            }
        };
    }

    @Override
    public JoinNetworkModel getModel() {
        // Each call builds a new model bound to this presenter.
        return new JoinNetworkModel(this);
    }
}
