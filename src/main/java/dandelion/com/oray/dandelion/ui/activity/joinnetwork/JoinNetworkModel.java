/*
 * Model for joining a network: it starts the join request with the ID and credential, sends the
 * outcome to the presenter's contract, and registers the subscription in the presenter's
 * disposable list.
 */
package dandelion.com.oray.dandelion.ui.activity.joinnetwork;

import dandelion.com.oray.dandelion.base.BaseModel;
import dandelion.com.oray.dandelion.utils.ApiRequestUtils;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

public class JoinNetworkModel extends BaseModel<JoinNetworkPresenter, JoinNetworkContract.Model> {

    public JoinNetworkModel(JoinNetworkPresenter p) {
        super(p);
    }

    @Override
    public JoinNetworkContract.Model getContract() {
        // Returns at once; the response body and any error come back later through the presenter's
        // handle methods.
        return (networkId, networkPass) -> {
            Disposable subscribe = ApiRequestUtils.requestJoinNetwork(networkId, networkPass)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> p.getContract().handleJoinNetworkResponse(response),
                    e -> p.getContract().handleJoinNetworkException(e));
            p.getmDisposableList().add(subscribe);
        };
    }
}
