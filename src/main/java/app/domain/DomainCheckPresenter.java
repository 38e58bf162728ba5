/*
 * Runs the domain check request for its owning DomainSettingPresenter. The action from
 * createAction subscribes to the request. Each success or failure is passed back through a
 * callback that the presenter creates fresh on every call.
 */
package app.domain;

import io.reactivex.disposables.Disposable;

import app.common2.ApiRequestUtils;
import app.mvp.PresenterHolder;
import app.util.RxUtils;

public class DomainCheckPresenter extends PresenterHolder<DomainSettingPresenter, DomainCheckAction> {

    public DomainCheckPresenter(DomainSettingPresenter mPresenter) {
        super(mPresenter);
    }

    public DomainCheckAction createAction() {
        return body -> checkDomain(body);
    }

    private void checkDomain(String body) throws Exception {
        // The disposable goes into the presenter's subscriptions so the request can be disposed
        // along with them.
        Disposable disposable = ApiRequestUtils.checkVpnApi(body).compose(RxUtils.observableTransformer())
                .subscribe(this::onDomainChecked, this::onDomainCheckFailed);
        presenter.getSubscriptions().add(disposable);
    }

    private void onDomainChecked(String data) throws Exception {
        presenter.createCallback().onResult(data);
    }

    private void onDomainCheckFailed(Throwable throwable) throws Exception {
        presenter.createCallback().onError(throwable);
    }
}
