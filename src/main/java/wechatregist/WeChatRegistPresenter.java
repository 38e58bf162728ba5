/*
 * Sends the password, user info and authorization code to the WeChat register API and maps the
 * reply through JsonUtils.parseVisitorLogin. The result passes through RxUtils' transformer before
 * the subscription. On success it sets the shared LoginState flag even if the page is gone, then
 * hides the loader and passes the status as text to the page's contract. On failure it hides the
 * loader and may show a toast.
 */
package wechatregist;

import com.zhouyou.http.exception.ApiException;

import app.common2.ApiRequestUtils;
import app.common2.JsonUtils;
import app.mvp.BaseMvpPresenter;
import app.mvp.PresenterHolder;
import app.util.RxUtils;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.fragment.wechat_register.WeChatRegistAccountUI;

import io.reactivex.disposables.Disposable;

import utils.LoginState;

/**
 * Presenter of WeChatRegistAccountUI: registers a new account for the WeChat sign-in with the
 * chosen password (terms agreed on the page) and stores the login of the reply.
 */
public class WeChatRegistPresenter extends BaseMvpPresenter<WeChatRegistAccountUI, WeChatRegistPresenter.Model, WeChatRegistContract> {

    /**
     * Holds the presenter for the request's callbacks.
     */
    public static class Model extends PresenterHolder<WeChatRegistPresenter, WeChatRegistContract> {
        public Model(WeChatRegistPresenter presenter) {
            super(presenter);
        }
    }

    @Override
    public Model createModel() {
        return new Model(this);
    }

    /**
     * Returns the presenter itself; it is the object pages use to start the request.
     */
    public WeChatRegistPresenter getContract() {
        return this;
    }

    public void requestWechatAuthorizeBind(String password, String userInfo, String authCode) {
        Disposable disposable = ApiRequestUtils.wechatAuthorizeRegister(password, userInfo, authCode, true)
                .map(JsonUtils::parseVisitorLogin)
                .compose(RxUtils.observableTransformer())
                .subscribe(status -> onRegistered(String.valueOf(status)), this::onRegisterError);
        // Adding the disposable to the presenter's set keeps it with the presenter's other
        // subscriptions.
        getSubscriptions().add(disposable);
    }

    private void onRegistered(String result) {
        // The login page takes the new account over when the register page shows again.
        LoginState.isWechatLogin = true;
        // The page may be gone when the reply arrives; only the flag above is set in that case.
        if (getView() != null) {
            getView().showInitLoadView(false);
            getView().getContract().onWechatAuthorizeBind(result);
        }
    }

    private void onRegisterError(Throwable e) {
        if (getView() == null) {
            return;
        }
        getView().showInitLoadView(false);
        // A failure that is not an ApiException, such as no connection, gets the server-connection
        // toast. API code 400001 gets the password toast. Any other API code only hides the
        // loader.
        if (!(e instanceof ApiException)) {
            getView().showToast(R.string.connect_server_error);
        } else if (((ApiException) e).getCode() == 400001) {
            getView().showToast(R.string.passwd_input_error);
        }
    }
}
