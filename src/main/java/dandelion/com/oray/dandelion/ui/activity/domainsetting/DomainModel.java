/*
 * Model side of the private-server check: it starts the request for the given address and sends
 * the outcome to the presenter's contract rather than returning it.
 */
package dandelion.com.oray.dandelion.ui.activity.domainsetting;

import dandelion.com.oray.dandelion.base.BaseModel;
import dandelion.com.oray.dandelion.utils.ApiRequestUtils;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

public class DomainModel extends BaseModel<DomainPresenter, DomainContract.Model> {

    public DomainModel(DomainPresenter p) {
        super(p);
    }

    @Override
    public DomainContract.Model getContract() {
        // The lambda is the whole model contract; it returns at once, and the response or error
        // arrives later through the presenter's handle methods.
        return privativationAPI -> {
            Disposable subscribe = ApiRequestUtils.requestCheckPrivatizationApi(privativationAPI)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> p.getContract().handleCheckPrivatizationApiResponse(response),
                    throwable -> p.getContract().handleCheckPrivatizationApiException(throwable));
            // Registering the subscription in the presenter's list keeps a handle on it there
            // instead of dropping it.
            p.getmDisposableList().add(subscribe);
        };
    }
}
