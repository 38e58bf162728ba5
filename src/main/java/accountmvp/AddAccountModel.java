/*
 * Checks an entered account by signing in with it once, then tells the presenter whether the
 * sign-in worked.
 */
package accountmvp;

import app.common2.ApiRequestUtils;
import app.common2.JsonUtils;
import app.mvp.PresenterHolder;
import app.util.RxUtils;

import dandelion.com.oray.dandelion.utils.MD5;

import io.reactivex.disposables.Disposable;

/**
 * Checks an account to add by signing in with it: the login public key first, then the account
 * with its MD5-hashed password, as the login page does. The page then switches to the account.
 */
public class AddAccountModel extends PresenterHolder<LoginView, AddAccountContract> {

    public AddAccountModel(LoginView presenter) {
        super(presenter);
    }

    /**
     * The login request starts only after the key reply arrives; passing empty code, token and DNS
     * type leaves the code, token and dnstype fields out of the login body.
     */
    public void addAccount(String account, String password) {
        Disposable disposable = ApiRequestUtils.getLoginPublicKey()
                .flatMap(key -> ApiRequestUtils.loginWithCredentialsCompat(account, MD5.getMd5(password),
                        JsonUtils.parseResultString(key, "publickey"), "", false, "", ""))
                .compose(RxUtils.observableTransformer())
                .subscribe(result -> presenter.onAccountAdded(), presenter::onAddError);
        // Kept in the presenter's subscriptions container, so it can be disposed from there
        // instead of running untracked.
        presenter.getSubscriptions().add(disposable);
    }
}
