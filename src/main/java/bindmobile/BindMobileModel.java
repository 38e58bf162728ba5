/*
 * Makes two requests for the WeChat bind-mobile page. One sends an SMS code with the scene
 * "BindMobile". The other is the authorisation check, which sends the mobile, the code and the
 * WeChat user data. Each reply is routed to a presenter callback, and each disposable is added to
 * the presenter's subscriptions.
 */
package bindmobile;

import app.common2.ApiRequestUtils;
import app.mvp.PresenterHolder;
import app.util.RxUtils;

import io.reactivex.disposables.Disposable;

/**
 * The SMS code for the mobile that a WeChat sign-in binds to, and the authorisation check that
 * tells whether the mobile leads to an existing account or a new one.
 */
public class BindMobileModel extends PresenterHolder<BindMobilePresenter, BindMobileContract> {

    public BindMobileModel(BindMobilePresenter presenter) {
        super(presenter);
    }

    public void requestSmsCode(String mobile) {
        Disposable disposable = ApiRequestUtils.sendMobileSecCode(mobile, "", "BindMobile")
                .compose(RxUtils.observableTransformer())
                .subscribe(result -> presenter.onSmsSent(), presenter::onSmsError);
        presenter.getSubscriptions().add(disposable);
    }

    public void requestBindMobile(String mobile, String code, String wxUserInfo) {
        Disposable disposable = ApiRequestUtils.wechatAuthorizeCheck(mobile, code, wxUserInfo)
                .compose(RxUtils.observableTransformer())
                .subscribe(presenter::onCheckResult, presenter::onCheckError);
        presenter.getSubscriptions().add(disposable);
    }
}
