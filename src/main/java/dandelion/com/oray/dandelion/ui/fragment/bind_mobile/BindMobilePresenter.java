/*
 * Turns bind-mobile results into page reactions. The model's success paths and its error callbacks
 * both end here. Error codes from the server become toasts, the sign-in expiry dialog, or the
 * "already bound" contract call. Every callback first checks that the page is still attached,
 * because a reply can arrive after the page has gone.
 */
package dandelion.com.oray.dandelion.ui.fragment.bind_mobile;

import android.text.TextUtils;

import com.zhouyou.http.exception.ApiException;

import app.dialog.DialogHelper;
import app.mvp.BaseMvpPresenter;

import dandelion.com.oray.dandelion.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter of BindMobileUI; the page drives the requests through getModel(). Replies without
 * content (204) count as success.
 */
public class BindMobilePresenter extends BaseMvpPresenter<BindMobileUI, BindMobileModel, BindMobileContract> {

    @Override
    public BindMobileModel createModel() {
        return new BindMobileModel(this);
    }

    public BindMobileModel getModel() {
        return model;
    }

    /**
     * Errors that are not server answers, such as network failures, map to -1. The switches below
     * show -1 as the connect-server-error toast.
     */
    private static int codeOf(Throwable e) {
        return e instanceof ApiException ? ((ApiException) e).getCode() : -1;
    }

    void onCaptchaSent() {
        if (getView() != null) {
            getView().getContract().onSendCaptchaSuccess();
        }
    }

    /**
     * An empty 204 reply reaches this error path as an ApiException with code 204, so it is handed
     * back to the success path instead of counting as a failure.
     */
    void onCaptchaError(Throwable e) {
        if (getView() == null) {
            return;
        }
        int code = codeOf(e);
        if (code == 204) {
            onCaptchaSent();
            return;
        }
        // The page hears of the failure for every code but 204. This call comes before the
        // specific message below.
        getView().getContract().onSendCaptchaFail();
        switch (code) {
            case -1:
                getView().showToast(R.string.connect_server_error);
                break;
            case 400037:
                getView().showToast(R.string.phone_binded);
                break;
            case 401002:
                DialogHelper.showAuthExpiredDialog(getView().getActivity());
                break;
            default:
                getView().showToast(R.string.regist_error_6003);
                break;
        }
    }

    void onBound() {
        if (getView() != null) {
            getView().showInitLoadView(false);
            getView().getContract().onBindMobileSuccess();
        }
    }

    /**
     * Same 204 routing as for the code request. Every other outcome first hides the loading view,
     * so no error path leaves the page blocked.
     */
    void onBindError(Throwable e) {
        if (getView() == null) {
            return;
        }
        int code = codeOf(e);
        if (code == 204) {
            onBound();
            return;
        }
        getView().showInitLoadView(false);
        switch (code) {
            case -1:
                getView().showToast(R.string.connect_server_error);
                break;
            case 400024:
            case 400025:
                getView().showToast(R.string.authen_code_error);
                break;
            case 400026:
                getView().showToast(R.string.get_captcha_first);
                break;
            case 400037:
                // The mobile is bound to another VPN id; the reply names it and gives the code
                // that moves the binding.
                try {
                    // The error message is expected to hold the server's JSON body. A null or
                    // non-JSON message is caught below and falls through to the plain "already
                    // bound" toast.
                    JSONObject object = new JSONObject(e.getMessage());
                    String auth = object.optString("auth");
                    if (!TextUtils.isEmpty(auth)) {
                        getView().getContract().onMobileAlreadyBound(auth, object.optString("vpnid"));
                        // Leaving the switch here skips the toast: the page gets the auth code and
                        // the current VPN id instead, for example to offer moving the binding. If
                        // auth is missing or empty, the toast is shown.
                        break;
                    }
                } catch (JSONException | NullPointerException ignored) {
                }
                getView().showToast(R.string.phone_binded);
                break;
            case 401002:
                DialogHelper.showAuthExpiredDialog(getView().getActivity());
                break;
            default:
                getView().showToast(R.string.bind_fail);
                break;
        }
    }
}
