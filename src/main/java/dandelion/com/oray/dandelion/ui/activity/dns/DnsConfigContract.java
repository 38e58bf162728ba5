/*
 * Declares the three roles of the DNS-configuration MVP: the presenter takes requests and errors,
 * the view handles ApiException results, and the model performs the network call.
 */
package dandelion.com.oray.dandelion.ui.activity.dns;

import com.zhouyou.http.exception.ApiException;

import java.util.List;

public interface DnsConfigContract {
    interface Present {
        void requestConfigDns(String dnsModel, List<String> serverList, List<String> domainList);

        void handleConfigDnsExcepion(Throwable e);
    }

    interface View {
        void handleConfigDnsException(ApiException exception);
    }

    interface Model {
        void executeConfigDns(String dnsModel, List<String> serverList, List<String> domainList) throws Exception;
    }
}
