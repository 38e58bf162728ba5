/*
 * Sends the WeChat authorise-register request with the password, the WeChat user data and the auth
 * value. It parses the reply with parseVisitorLogin and passes the result to the presenter as a
 * string. Failures go to the presenter's error handler.
 */
package bindaccount;

import app.common2.ApiRequestUtils;
import app.common2.JsonUtils;
import app.mvp.PresenterHolder;
import app.util.RxUtils;

import io.reactivex.disposables.Disposable;

/**
 * Binds the WeChat sign-in to an existing account with that account's password; the reply is a
 * login, whose tokens are stored.
 */
public class BindAccountModel extends PresenterHolder<BindAccountPresenter, BindAccountContract> {

    public BindAccountModel(BindAccountPresenter presenter) {
        super(presenter);
    }

    public void requestAuthorizeBind(String password, String userInfo, String auth) {
        Disposable disposable = ApiRequestUtils.wechatAuthorizeRegister(password, userInfo, auth, false)
                .map(JsonUtils::parseVisitorLogin)
                .compose(RxUtils.observableTransformer())
                .subscribe(status -> presenter.onBound(String.valueOf(status)), presenter::onBindError);
        // Registering the disposable with the presenter lets the request be disposed along with
        // the presenter's other requests.
        presenter.getSubscriptions().add(disposable);
    }
}
