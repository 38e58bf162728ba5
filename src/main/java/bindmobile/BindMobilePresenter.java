/*
 * Turns the bind-mobile model's replies into feedback on the page. A sent SMS code shows a toast.
 * A failed one resets the page's countdown and shows an error or the auth-expired dialog. The
 * check result passes to the page contract, and check failures map known codes to toasts. Every
 * callback returns early when the page is no longer attached.
 */
package bindmobile;

import com.brivatia.common.utils.LogUtils;
import com.zhouyou.http.exception.ApiException;

import app.dialog.DialogHelper;
import app.mvp.BaseMvpPresenter;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.fragment.wechat_auth.WechatBindMobileUI;

/**
 * Presenter of WechatBindMobileUI; it turns the replies' error codes into toasts. A reply without
 * content (204) to the SMS request means the code was sent.
 */
public class BindMobilePresenter extends BaseMvpPresenter<WechatBindMobileUI, BindMobileModel, BindMobileContract> {
    private static final String TAG = BindMobilePresenter.class.getSimpleName();

    @Override
    public BindMobileModel createModel() {
        return new BindMobileModel(this);
    }

    public BindMobileModel getModel() {
        return model;
    }

    void onSmsSent() {
        if (getView() != null) {
            getView().showToast(R.string.get_phone_captcha_ok);
        }
    }

    void onSmsError(Throwable e) {
        if (getView() == null) {
            return;
        }
        // This check runs before resetCountdown, so a 204 reply keeps the countdown and shows the
        // same toast as a real success.
        if (e instanceof ApiException && ((ApiException) e).getCode() == 204) {
            onSmsSent();
            return;
        }
        // The countdown is reset on every real failure, before the message chosen below is shown.
        getView().resetCountdown();
        if (!(e instanceof ApiException)) {
            getView().showToast(R.string.connect_server_error);
        } else if (((ApiException) e).getCode() == 401002) {
            DialogHelper.showAuthExpiredDialog(getView().getActivity());
        } else {
            getView().showToast(R.string.regist_error_6003);
        }
    }

    void onCheckResult(String result) {
        if (getView() != null) {
            getView().getContract().onBindMobileResult(result);
        }
    }

    void onCheckError(Throwable e) {
        // The failure is logged before the view check, so it is recorded even when the page is
        // gone.
        LogUtils.e(TAG, "wechat authorize check: " + e.getMessage());
        if (getView() == null) {
            return;
        }
        getView().showInitLoadView(false);
        // Non-API failures get -1, which matches no case and falls through to the connection-error
        // toast.
        int code = e instanceof ApiException ? ((ApiException) e).getCode() : -1;
        switch (code) {
            case 400024:
                getView().showToast(R.string.authen_code_error);
                break;
            case 400026:
                getView().showToast(R.string.get_captcha_first);
                break;
            case 400037:
                getView().showToast(R.string.phone_binded);
                break;
            default:
                getView().showToast(R.string.connect_server_error);
                break;
        }
    }
}
