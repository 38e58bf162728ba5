/*
 * Connects the DNS configuration view to DnsConfigModel through a QueryObserver callback. Calling
 * onSuccess on that callback starts the model's request. Errors thrown while starting the request
 * and errors delivered later by it both end up on the view. The view is checked for null before
 * use because getView can return null.
 */
package dns;

import app.mvp.BaseMvpPresenter;

import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.ui.fragment.dns.DnsConfigUI;

import java.util.List;

public class DnsConfigPresenter extends BaseMvpPresenter<DnsConfigUI, DnsConfigModel, QueryObserver> {

    @Override
    public DnsConfigModel createModel() {
        return new DnsConfigModel(this);
    }

    public QueryObserver createCallback() {
        return new QueryObserver() {
            @Override
            public void onSuccess(String vpnsn, List<String> list, List<String> list2) {
                // An exception thrown while building or subscribing the request goes straight to
                // onApiException, without hiding the loading view as onError does.
                try {
                    DnsConfigPresenter.this.model.createRequest().request(vpnsn, list, list2);
                } catch (Exception exception) {
                    if (DnsConfigPresenter.this.getView() != null) {
                        DnsConfigPresenter.this.getView().onApiException(exception);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (DnsConfigPresenter.this.getView() == null) {
                    return;
                }
                // The loading view is hidden before dispatch, so both error branches leave it
                // switched off.
                DnsConfigPresenter.this.getView().showInitLoadView(false);
                // An ApiException goes to the contract's onApiError; any other Throwable goes to
                // onApiException.
                if (throwable instanceof ApiException) {
                    DnsConfigPresenter.this.getView().getContract().onApiError((ApiException) throwable);
                } else {
                    DnsConfigPresenter.this.getView().onApiException(throwable);
                }
            }
        };
    }
}
