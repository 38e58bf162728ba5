/*
 * Sends the registration request and routes its outcome back to WechatRegisterPresenter.
 */
package dandelion.com.oray.dandelion.ui.activity.wechatregister;

import dandelion.com.oray.dandelion.base.BaseModel;
import dandelion.com.oray.dandelion.utils.ApiRequestUtils;
import app.common2.JsonUtils;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

/**
 * 服务端请求数据
 */

public class WechatRegisterModel extends BaseModel<WechatRegisterPresenter, WechatRegisterContract.Model> {
    public WechatRegisterModel(WechatRegisterPresenter p) {
        super(p);
    }

    @Override
    public WechatRegisterContract.Model getContract() {
        return (currPasswd, mUserInfo, auth) -> {
            // Calls ApiRequestUtils.requestWechatAuthorizeBind with the new password, the user
            // info and the hashed auth. Parsing and scheduling match the bind model, and the
            // status string goes to the register response handler.
            Disposable disposable = ApiRequestUtils.requestWechatAuthorizeBind(currPasswd, mUserInfo, auth).map(JsonUtils::parseVisitorLogin).compose(SubscribeUtils.switchSchedulers()).subscribe(status -> p.getContract().handleWechatAuthorizeRegisterResponse(String.valueOf(status)), throwable -> p.getContract().handleWechatAuthorizeRegisterException(throwable));
            // Kept in the presenter's disposable list rather than dropped.
            p.getmDisposableList().add(disposable);
        };
    }
}
