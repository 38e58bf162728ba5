/*
 * Sends the bind request and routes its outcome back to WechatBindPresenter.
 */
package dandelion.com.oray.dandelion.ui.activity.wechatbind;

import dandelion.com.oray.dandelion.base.BaseModel;
import dandelion.com.oray.dandelion.utils.ApiRequestUtils;
import app.common2.JsonUtils;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

/**
 * 服务端请求数据
 */

public class WechatBindModel extends BaseModel<WechatBindPresenter, WechatBindContract.Model> {
    public WechatBindModel(WechatBindPresenter p) {
        super(p);
    }

    @Override
    public WechatBindContract.Model getContract() {
        return (currPasswd, mUserInfo, auth) -> {
            // The response is mapped by JsonUtils.parseVisitorLogin and passed through
            // SubscribeUtils.switchSchedulers. The parsed status is turned into a string for the
            // success callback, and any error goes to the exception handler.
            Disposable disposable = ApiRequestUtils.requestWechatAuthorizeBind(currPasswd, mUserInfo, auth).map(JsonUtils::parseVisitorLogin).compose(SubscribeUtils.switchSchedulers()).subscribe(status -> p.getContract().handleWechatAuthorizeBindResponse(String.valueOf(status)), throwable -> p.getContract().handleWechatAuthorizeBindException(throwable));
            // Kept in the presenter's disposable list rather than dropped, so the presenter holds
            // every subscription this model starts.
            p.getmDisposableList().add(disposable);
        };
    }
}
