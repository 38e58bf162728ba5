/*
 * Sends the DNS configuration request and reports back only through the error consumer. Because
 * the success consumer is empty, the presenter learns of any outcome only through
 * handleConfigDnsExcepion. The subscription is stored in the presenter's disposable list.
 */
package dandelion.com.oray.dandelion.ui.activity.dns;

import dandelion.com.oray.dandelion.base.BaseModel;
import dandelion.com.oray.dandelion.utils.ApiRequestUtils;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

public class DnsConfigModel extends BaseModel<DnsConfigPresent, DnsConfigContract.Model> {
    public DnsConfigModel(DnsConfigPresent p) {
        super(p);
    }

    @Override
    public DnsConfigContract.Model getContract() {
        return (dnsModel, serverList, domainList) -> {
            Disposable disposable = ApiRequestUtils.requestConfigDns(dnsModel, serverList, domainList)
                    .compose(SubscribeUtils.switchSchedulers())
                    .subscribe(s -> {

                    }, t -> p.getContract().handleConfigDnsExcepion(t));
            p.getmDisposableList().add(disposable);
        };
    }

}
