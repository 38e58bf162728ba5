/*
 * Makes the join call through ApiRequestUtils and routes the result to PreferenceStore's
 * onJoinResult or onJoinError.
 */
package mvp;

import app.common2.ApiRequestUtils;
import app.mvp.PresenterHolder;
import app.util.RxUtils;

import io.reactivex.disposables.Disposable;

/**
 * Sends the request to join a network; the reply or the error goes back to PreferenceStore.
 */
public class JoinNetworkModel extends PresenterHolder<PreferenceStore, JoinNetworkViewContract> {

    public JoinNetworkModel(PreferenceStore presenter) {
        super(presenter);
    }

    public void joinNetwork(String networkId, String extra) {
        // Both callbacks are package-private methods of PreferenceStore; they can be reached here
        // because both classes are in the package mvp.
        Disposable disposable = ApiRequestUtils.joinNetwork(networkId, extra)
                .compose(RxUtils.observableTransformer())
                .subscribe(presenter::onJoinResult, presenter::onJoinError);
        presenter.getSubscriptions().add(disposable);
    }
}
