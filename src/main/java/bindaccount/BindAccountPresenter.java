/*
 * Receives the bind outcome from the model, hides the loading view and forwards success or a
 * password error to the page contract. Other failures become toasts. Every callback first checks
 * the view, because the page may be gone when the reply arrives.
 */
package bindaccount;

import com.zhouyou.http.exception.ApiException;

import app.mvp.BaseMvpPresenter;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.fragment.wechat_bind.WeChatBindAccountUI;

/**
 * Presenter of WeChatBindAccountUI; the page starts the binding through getModel().
 */
public class BindAccountPresenter extends BaseMvpPresenter<WeChatBindAccountUI, BindAccountModel, BindAccountContract> {

    @Override
    public BindAccountModel createModel() {
        return new BindAccountModel(this);
    }

    public BindAccountModel getModel() {
        return model;
    }

    void onBound(String result) {
        if (getView() != null) {
            getView().showInitLoadView(false);
            getView().getContract().onBindSuccess(result);
        }
    }

    void onBindError(Throwable e) {
        if (getView() == null) {
            return;
        }
        getView().showInitLoadView(false);
        // Any throwable that is not an ApiException gets the server-connection toast. Such a
        // throwable has no code to inspect.
        if (!(e instanceof ApiException)) {
            getView().showToast(R.string.connect_server_error);
            return;
        }
        // Codes 400001 and 401001 are both reported as a password error. Any other API code gives
        // the generic bind-failure toast.
        switch (((ApiException) e).getCode()) {
            case 400001:
            case 401001:
                getView().getContract().onPasswordError();
                break;
            default:
                getView().showToast(R.string.bind_fail);
                break;
        }
    }
}
