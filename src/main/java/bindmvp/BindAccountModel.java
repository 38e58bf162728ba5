/*
 * Reads the account detail under the auth token to learn whether WeChat is bound and what the
 * nickname is. It stores both in the shared user info and passes the nickname to the page. Binding
 * sends the WeChat code with a force flag. Success, including a 204 reply, marks WeChat as bound
 * and re-queries the detail so that both the page and the user info update. Unbinding hides the
 * loading view on a reply and passes API failures to the page. Every request's disposable is added
 * to the presenter's subscriptions.
 */
package bindmvp;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.zhouyou.http.exception.ApiException;

import app.common2.ApiRequestUtils;
import app.common2.TokenUtils;
import app.mvp.PresenterHolder;
import app.util.RxUtils;

import dandelion.com.oray.dandelion.R;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * The WeChat binding of the account: its state from the account detail, binding with a WeChat
 * auth code (forced when the WeChat account is bound elsewhere) and unbinding.
 */
public class BindAccountModel extends PresenterHolder<BindAccountPresenter, BindAccountContract> {
    public static final String TAG = "BindAccountModel";

    public BindAccountModel(BindAccountPresenter presenter) {
        super(presenter);
    }

    public void queryBindStatus() {
        // Failures here are only logged. The page gets no callback, and the stored user info keeps
        // its old values.
        Disposable disposable = TokenUtils.getAuthToken()
                .flatMap(ApiRequestUtils::getUserDetail)
                .compose(RxUtils.observableTransformer())
                .subscribe(this::onUserDetail,
                        throwable -> LogUtils.e(TAG, "query bind status failure for " + throwable.getMessage()));
        presenter.getSubscriptions().add(disposable);
    }

    /**
     * A malformed reply makes new JSONObject throw JSONException. Inside the RxJava subscriber,
     * that exception reaches the error consumer, which logs it.
     */
    private void onUserDetail(String detail) throws Exception {
        JSONObject jsonObject = new JSONObject(detail);
        boolean hasWechat = jsonObject.optBoolean("isauthorizeweixin");
        // optBoolean gives false when the field is missing, and then the nickname is empty. For
        // example, {"isauthorizeweixin":true,"nick":"a"} yields "a", while {"nick":"a"} yields "".
        String nick = hasWechat ? jsonObject.optString("nick") : "";
        // The user info is stored before the view check, so it is current even when the page is
        // gone.
        UserInfoController.getInstance().getUserInfo().setHaswechat(hasWechat);
        UserInfoController.getInstance().getUserInfo().setWechatnick(nick);
        if (presenter.getView() != null) {
            presenter.getView().getContract().onBindStatusLoaded(nick);
        }
    }

    public void bindWechat(String code, boolean force) {
        Disposable disposable = ApiRequestUtils.authorizeWechat(code, force)
                .compose(RxUtils.observableTransformer())
                .subscribe(result -> onBound(), this::onBindError);
        presenter.getSubscriptions().add(disposable);
    }

    /**
     * The flag is set at once. The re-query then fills in the nickname and calls the page back
     * through onBindStatusLoaded.
     */
    private void onBound() {
        UserInfoController.getInstance().getUserInfo().setHaswechat(true);
        queryBindStatus();
    }

    private void onBindError(Throwable throwable) {
        // A 204 counts as success. It is checked before the view, so the stored flag and the
        // re-query happen even without a page.
        if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 204) {
            onBound();
            return;
        }
        if (presenter.getView() == null) {
            return;
        }
        // API failures go whole to the page without the loading view being hidden here. Other
        // failures hide it and show the bind-failure toast.
        if (throwable instanceof ApiException) {
            presenter.getView().getContract().onBindFailed((ApiException) throwable);
        } else {
            presenter.getView().showInitLoadView(false);
            presenter.getView().showToast(R.string.bind_fail);
        }
    }

    /**
     * The reply to an unbind comes as ApiException 204; the page handles it with the failures.
     */
    public void unbindWechat() {
        Disposable disposable = TokenUtils.getAuthToken()
                .flatMap(ApiRequestUtils::destroyWechatAuth)
                .compose(RxUtils.observableTransformer())
                .subscribe(result -> {
                    // The success path only hides the loading view. It neither re-queries the
                    // detail nor changes the stored WeChat flag.
                    if (presenter.getView() != null) {
                        presenter.getView().showInitLoadView(false);
                    }
                }, this::onUnbindError);
        presenter.getSubscriptions().add(disposable);
    }

    private void onUnbindError(Throwable throwable) {
        if (presenter.getView() == null) {
            return;
        }
        // This mirrors onBindError: an ApiException goes to the page unchanged, and anything else
        // hides the loading view and shows the unbind-failure toast.
        if (throwable instanceof ApiException) {
            presenter.getView().getContract().onUnbindFailed((ApiException) throwable);
        } else {
            presenter.getView().showInitLoadView(false);
            presenter.getView().showToast(R.string.unbinded_fail);
        }
    }
}
