/*
 * Builds the password-change request chain for InputPwdPresenter and reports the outcome back to
 * it.
 */
package inputpwd;

import app.common2.ApiRequestUtils;
import app.common2.JsonUtils;
import app.common2.TokenUtils;
import app.mvp.PresenterHolder;
import app.util.RxUtils;

import io.reactivex.disposables.Disposable;

/**
 * Sends the new account password: the platform's public key first, then the password encrypted
 * with it, under the account token.
 */
public class InputPwdModel extends PresenterHolder<InputPwdPresenter, InputPwdView> {

    public InputPwdModel(InputPwdPresenter presenter) {
        super(presenter);
    }

    public void changePassword(String password, boolean isSetting) {
        // The steps run in order: token, then public key, then the change call using the publickey
        // field parsed from the key reply; a failure at any step skips the rest and goes to
        // onChangeError.
        Disposable disposable = TokenUtils.getAuthToken()
                .flatMap(authToken -> ApiRequestUtils.requestPublicKey()
                        .flatMap(result -> ApiRequestUtils.changePassword(
                                JsonUtils.parseResultString(result, "publickey"), password, isSetting, authToken)))
                .compose(RxUtils.observableTransformer())
                .subscribe(result -> presenter.onChangeSuccess(), presenter::onChangeError);
        // The disposable is kept in the presenter's subscriptions, which ties the request's
        // lifetime to that container.
        presenter.getSubscriptions().add(disposable);
    }
}
