/*
 * Sends the updateVpnDns request on behalf of a DnsConfigPresenter and reports failures back to
 * it. The presenter obtains a QueryAction from createRequest, and that action's request call
 * starts the HTTP call. The resulting subscription is stored in the presenter's subscription set,
 * and any error is passed to a callback the presenter creates.
 */
package dns;

import app.common2.ApiRequestUtils;
import app.mvp.PresenterHolder;
import app.util.RxUtils;

import java.util.List;

public class DnsConfigModel extends PresenterHolder<DnsConfigPresenter, QueryAction> {

    public DnsConfigModel(DnsConfigPresenter dnsConfigPresenter) {
        super(dnsConfigPresenter);
    }

    public QueryAction createRequest() {
        return new QueryAction() {
            @Override
            public void request(String vpnsn, List<String> list, List<String> list2) throws Exception {
                DnsConfigModel.this.requestDns(vpnsn, list, list2);
            }
        };
    }

    private void requestDns(String vpnsn, List<String> list, List<String> list2) throws Exception {
        // The Observable is subscribed at once, so the call starts inside request; success values
        // are dropped and only errors reach the presenter.
        this.presenter.getSubscriptions().add(ApiRequestUtils.updateVpnDns(vpnsn, list, list2)
                .compose(RxUtils.observableTransformer())
                .subscribe(result -> {
                    // the result is not used; only failures are reported
                }, throwable -> DnsConfigModel.this.handleError(throwable)));
    }

    /**
     * A new QueryObserver is created for each error, and only its onError is used here.
     */
    private void handleError(Throwable throwable) throws Exception {
        this.presenter.createCallback().onError(throwable);
    }
}
