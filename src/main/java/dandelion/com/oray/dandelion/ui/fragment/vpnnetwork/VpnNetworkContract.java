/*
 * Declares the three roles of the VPN network screen: the model starts network requests, the
 * presenter receives the raw or parsed results and turns them into view calls, and the view shows
 * results and errors.
 */
package dandelion.com.oray.dandelion.ui.fragment.vpnnetwork;

import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.bean.KodMember;

import java.util.HashMap;
import java.util.List;

public interface VpnNetworkContract {
    /**
     * Model methods start asynchronous work; their results come back later through the presenter's
     * handle methods, not as return values.
     */
    interface Model {
        void executeUpdatePrivacy(String privacy) throws Exception;

        void executeVpnListInfo() throws Exception;

        void executeGetVpnInfo() throws Exception;

        void executeKodInfo() throws Exception;
    }

    interface View {
        void handleGetVpnInfoResult(HashMap<String, String> map);

        void handleVpnListInfoResult(String upnpInfo);

        void handleGetGroupInfoResult(HashMap<String, String> map);

        void handleKodInfoResult(List<KodMember> list);

        void handleVpnInfoException(ApiException e);

        void handleVpnListInfoException(Throwable throwable);

    }

    /**
     * Holds request methods called by the view and handle methods called back by the model;
     * handleStaticRoutersResponse has no matching view method, as that data is only stored.
     */
    interface Presenter {
        void requestUpdatePrivacy(String privacy);

        void requestVpnListInfo();

        void handleGetGroupInfoResponse(HashMap<String, String> map);

        void handleStaticRoutersResponse(String result);

        void handleVpnListInfoResponse(String result);

        void handleVpnListInfoException(Throwable throwable);

        void requestGetVpnInfo();

        void requestkodInfo();

        void handleKodInfoResponse(String result);

        void handleVpnInfoResponse(HashMap<String, String> map);

        void handleVpnInfoException(Throwable throwable);
    }
}
