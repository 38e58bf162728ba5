/*
 * Each request first obtains the account token, then calls the matching API with it and routes the
 * reply to a presenter callback. The three outcomes are code sent, login changed and address
 * unbound, and each has its own error handler. The type argument is the "mobile" or "email" string
 * the presenter chose. All disposables join the presenter's subscriptions.
 */
package changelogin;

import app.common2.ApiRequestUtils;
import app.common2.TokenUtils;
import app.mvp.PresenterHolder;
import app.util.RxUtils;

import io.reactivex.disposables.Disposable;

/**
 * The account requests behind ChangeOrayLoginMobileUI, each under the account token: the code to
 * the new address (after the slide captcha), the change itself, and unbinding the address from
 * the account that holds it.
 */
public class ChangeLoginModel extends PresenterHolder<ChangeLoginPresenter, ChangeLoginView> {

    public ChangeLoginModel(ChangeLoginPresenter presenter) {
        super(presenter);
    }

    /**
     * captcha is the token from the slide captcha, passed unchanged alongside the type and the new
     * address.
     */
    public void sendVerifyCode(String type, String value, String captcha) {
        Disposable disposable = TokenUtils.getAuthToken()
                .flatMap(authToken -> ApiRequestUtils.sendBindCode(type, value, captcha, authToken))
                .compose(RxUtils.observableTransformer())
                .subscribe(result -> presenter.onCodeSent(), presenter::onSendError);
        presenter.getSubscriptions().add(disposable);
    }

    /**
     * code is the verification code the user typed, sent together with the address it was sent to.
     */
    public void changeLoginAccount(String type, String value, String code) {
        Disposable disposable = TokenUtils.getAuthToken()
                .flatMap(authToken -> ApiRequestUtils.changeLoginAccount(type, value, code, authToken))
                .compose(RxUtils.observableTransformer())
                .subscribe(result -> presenter.onChanged(), presenter::onChangeError);
        presenter.getSubscriptions().add(disposable);
    }

    /**
     * Only the type goes with the token, and no address is passed here.
     */
    public void requestUnbind(String type) {
        Disposable disposable = TokenUtils.getAuthToken()
                .flatMap(authToken -> ApiRequestUtils.unbindLoginAccount(type, authToken))
                .compose(RxUtils.observableTransformer())
                .subscribe(result -> presenter.onUnbound(), presenter::onUnbindError);
        presenter.getSubscriptions().add(disposable);
    }
}
