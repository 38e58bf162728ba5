/*
 * Connects DnsConfigActivity to DnsConfigModel. Requests go straight to the model, and any
 * exception thrown while starting one goes to the view's onApiException. Asynchronous errors
 * return through handleConfigDnsExcepion, which does nothing once the view is gone. Otherwise it
 * stops the loading indicator, then sends ApiException results to the view contract's code handler
 * and anything else to onApiException.
 */
package dandelion.com.oray.dandelion.ui.activity.dns;

import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.base.BasePresenter;

import java.util.List;

public class DnsConfigPresent extends BasePresenter<DnsConfigActivity, DnsConfigModel, DnsConfigContract.Present> {
    @Override
    public DnsConfigContract.Present getContract() {
        return new DnsConfigContract.Present() {
            @Override
            public void requestConfigDns(String dnsModel, List<String> serverList, List<String> domainList) {
                try {
                    m.getContract().executeConfigDns(dnsModel, serverList, domainList);
                } catch (Exception e) {
                    if (getView() != null) {
                        getView().onApiException(e);
                    }
                }
            }

            @Override
            public void handleConfigDnsExcepion(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().stopLoading();
                // The activity treats code 204 as success, so this cast path also carries
                // completed saves and not only failures.
                if (e instanceof ApiException) {
                    getView().getContract().handleConfigDnsException((ApiException) e);
                } else {
                    getView().onApiException(e);
                }
            }
        };
    }

    @Override
    public DnsConfigModel getModel() {
        return new DnsConfigModel(this);
    }
}
