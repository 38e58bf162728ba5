/*
 * Issues the VPN network screen's requests through ApiRequestUtils, applies SubscribeUtils
 * scheduling, and forwards each result or error to the presenter's contract. Every subscription is
 * added to the presenter's disposable list, so the presenter owns its lifetime. Two operations
 * chain requests, handing each intermediate result to the presenter before the next request
 * starts.
 */
package dandelion.com.oray.dandelion.ui.fragment.vpnnetwork;

import dandelion.com.oray.dandelion.base.fragmentMvp.BaseUIModel;
import dandelion.com.oray.dandelion.utils.ApiRequestUtils;
import dandelion.com.oray.dandelion.utils.JsonUtils;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

public class VpnNetworkModel extends BaseUIModel<VpnNetworkPresenter, VpnNetworkContract.Model> {

    public VpnNetworkModel(VpnNetworkPresenter presenter) {
        super(presenter);
    }

    @Override
    public VpnNetworkContract.Model getContract() {
        return new VpnNetworkContract.Model() {
            @Override
            public void executeUpdatePrivacy(String s) throws Exception {
                // Success is ignored and failure is only logged, so the presenter never hears back
                // from a privacy update.
                Disposable disposable = ApiRequestUtils.requestSetPrivacyPolicy(s).
                        compose(SubscribeUtils.switchSchedulers())
                        .subscribe(o -> {

                        }, e -> {
                            LogUtils.e("updateOrayUserProtocolState>>>" + e.getLocalizedMessage());
                        });
                p.getmDisposableList().add(disposable);
            }

            @Override
            public void executeVpnListInfo() throws Exception {
                // The chain runs group list, then static routers, then force-forward list; an
                // error at any step skips the remaining steps and goes to
                // handleVpnListInfoException, after any earlier callbacks have already run.
                Disposable disposable = ApiRequestUtils.requestGroupList().map(JsonUtils::parseGroupListInfo)
                        .flatMap(s -> {
                            // This callback sits upstream of compose, so any observer-thread
                            // switch that SubscribeUtils applies does not cover it.
                            p.getContract().handleGetGroupInfoResponse(s);
                            return ApiRequestUtils.requestStaticRouters();
                        })
                        .flatMap(s -> {
                            p.getContract().handleStaticRoutersResponse(String.valueOf(s));
                            return ApiRequestUtils.requestForceForwardList();
                        }).compose(SubscribeUtils.switchSchedulers())
                        .subscribe(o -> {
                            p.getContract().handleVpnListInfoResponse(String.valueOf(o));
                        }, e -> {
                            p.getContract().handleVpnListInfoException(e);
                        });
                p.getmDisposableList().add(disposable);
            }


            @Override
            public void executeKodInfo() throws Exception {
                // The raw kod info goes to the presenter, then visitor info is fetched and parsed
                // into a map; a failure in either request lands in handleVpnInfoException.
                Disposable disposable = ApiRequestUtils.requestKodInfo().flatMap(o -> {
                    p.getContract().handleKodInfoResponse(o);
                    return ApiRequestUtils.requestGetVisitorInfo();
                }).map(o -> JsonUtils.parseRouterLoginInfo(String.valueOf(o)))
                        .compose(SubscribeUtils.switchSchedulers()).subscribe(
                                map -> p.getContract().handleVpnInfoResponse(map),
                                throwable -> {
                                    p.getContract().handleVpnInfoException(throwable);
                                });
                p.getmDisposableList().add(disposable);
            }

            @Override
            public void executeGetVpnInfo() throws Exception {

                // Single-request form of the visitor-info step in executeKodInfo, reporting to the
                // same two presenter handlers.
                Disposable disposable = ApiRequestUtils.requestGetVisitorInfo()
                        .map(s -> JsonUtils.parseRouterLoginInfo(s))
                        .compose(SubscribeUtils.switchSchedulers()).subscribe(
                                map -> p.getContract().handleVpnInfoResponse(map),
                                throwable -> p.getContract().handleVpnInfoException(throwable)

                        );
                p.getmDisposableList().add(disposable);
            }

        };
    }
}
