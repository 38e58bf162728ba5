/*
 * Each request runs in two steps: TokenUtils.getAuthToken supplies the token, flatMap passes it
 * into the matching ApiRequestUtils call, and the shared transformer is applied last. If fetching
 * the token fails, the request is skipped and the failure reaches the subscriber as an error.
 * getVpnId alone needs no token and reads the VPN id from the stored user info.
 */
package app.networkcontrol;

import com.brivatia.vpnuserinfo.UserInfoController;

import app.common2.ApiRequestUtils;
import app.common2.TokenUtils;
import app.mvp.PresenterHolder;
import app.util.RxUtils;

import dandelion.com.oray.dandelion.bean.HomeMemberBean;

import io.reactivex.Observable;

/**
 * Requests of the network control page. Each call fetches the auth token first; every result is
 * the response body, delivered on the main thread.
 */
public class NetworkControlModel extends PresenterHolder<NetworkControlPresenter, NetworkControlContract> {

    public NetworkControlModel(NetworkControlPresenter presenter) {
        super(presenter);
    }

    public Observable<String> getMemberList() {
        return TokenUtils.getAuthToken()
                .flatMap(ApiRequestUtils::getMemberList)
                .compose(RxUtils.observableTransformer());
    }

    public Observable<String> getNetworkList() {
        return TokenUtils.getAuthToken()
                .flatMap(ApiRequestUtils::getNetworkList)
                .compose(RxUtils.observableTransformer());
    }

    /**
     * Makes networkId the network in use for this account's devices.
     */
    public Observable<String> changeNetwork(int networkId) {
        return TokenUtils.getAuthToken()
                .flatMap(authToken -> ApiRequestUtils.refreshVpnPermission(networkId, authToken))
                .compose(RxUtils.observableTransformer());
    }

    public Observable<String> getVpnId() {
        // fromCallable defers the lookup until subscription. If getUserInfo returns null, getVpnid
        // throws, and the exception reaches the subscriber as onError.
        return Observable.fromCallable(() -> UserInfoController.getInstance().getUserInfo().getVpnid())
                .compose(RxUtils.observableTransformer());
    }

    /**
     * Sends the member's VPN permission as the page has already set it: a member with it joins,
     * one without it leaves.
     */
    public Observable<String> changeMemberVpn(String vpnId, HomeMemberBean member) {
        // The permission is read now, when the method is called, while the member id is read
        // inside the lambda once the token arrives.
        boolean join = member.hasVpnPermission();
        return TokenUtils.getAuthToken()
                .flatMap(authToken -> ApiRequestUtils.changeMemberVpn(vpnId, member.getMemberid(), join, authToken))
                .compose(RxUtils.observableTransformer());
    }

    /**
     * The account's network limit, as JSON {"total", "used"}.
     */
    public Observable<String> getNetworkLimit() {
        return TokenUtils.getAuthToken()
                .flatMap(ApiRequestUtils::getNetworkLimit)
                .compose(RxUtils.observableTransformer());
    }
}
