/*
 * Chooses the address type, calls the model and turns each reply into a contract call on the page.
 * A failure carries a JSON message whose "error" field selects the text shown. Known errors get
 * their own string, and any other error gets a generic one. Every callback returns when the page
 * is gone.
 */
package changelogin;

import android.text.TextUtils;

import com.zhouyou.http.exception.ApiException;

import app.mvp.BaseMvpPresenter;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.fragment.modify_passwd.changeorayinfo.ChangeOrayLoginMobileUI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the login mobile (type "mobile") or email (type "email") of the account. A reply without
 * content (204) counts as success, as for the other account requests.
 */
public class ChangeLoginPresenter extends BaseMvpPresenter<ChangeOrayLoginMobileUI, ChangeLoginModel, ChangeLoginView> {

    @Override
    public ChangeLoginModel createModel() {
        return new ChangeLoginModel(this);
    }

    /**
     * true gives "mobile" and false gives "email".
     */
    private static String typeOf(boolean isPhone) {
        return isPhone ? "mobile" : "email";
    }

    /**
     * The page checked the address's format before the captcha; an address with '@' is an email.
     */
    public void sendVerifyCode(String value, String h5Token) {
        model.sendVerifyCode(typeOf(!value.contains("@")), value, h5Token);
    }

    public void changeLoginAccount(String value, String code, boolean isPhone) {
        model.changeLoginAccount(typeOf(isPhone), value, code);
    }

    public void requestUnbind(boolean isPhone) {
        model.requestUnbind(typeOf(isPhone));
    }

    private static boolean isNoContent(Throwable e) {
        return e instanceof ApiException && ((ApiException) e).getCode() == 204;
    }

    /**
     * Parses the exception message as JSON and returns its "error" field. An empty message, a
     * non-JSON message or one without the field gives "", so the callers' equals checks fall
     * through to their default text. For example, {"error":"verify/code_error"} returns
     * "verify/code_error".
     */
    private static String errorOf(Throwable e) {
        if (!TextUtils.isEmpty(e.getMessage())) {
            try {
                return new JSONObject(e.getMessage()).optString("error");
            } catch (JSONException ignored) {
            }
        }
        return "";
    }

    void onCodeSent() {
        if (getView() != null) {
            getView().getContract().startCountdown();
        }
    }

    void onSendError(Throwable e) {
        if (getView() == null) {
            return;
        }
        // The 204 check comes first, so the countdown starts without any error lookup.
        if (isNoContent(e)) {
            onCodeSent();
            return;
        }
        String error = errorOf(e);
        // This holds a string resource id. The page receives the resolved text through onSmsError,
        // not the id.
        int message;
        if (error.equals("api/request_frequent")) {
            message = R.string.regist_error_6001;
        } else if (error.equals("verify/beyond_limit")) {
            message = R.string.check_oray_style_send_max_time;
        } else if (error.equals("parameter/invalid_mobile")) {
            message = R.string.check_oray_style_invalid_mobile;
        } else if (error.equals("parameter/invalid_email")) {
            message = R.string.check_oray_style_invalid_email;
        } else {
            message = R.string.send_fail;
        }
        getView().getContract().onSmsError(getView().getString(message));
    }

    /**
     * On success the page is asked to leave through the contract's goBack.
     */
    void onChanged() {
        if (getView() != null) {
            getView().getContract().goBack();
        }
    }

    void onChangeError(Throwable e) {
        if (getView() == null) {
            return;
        }
        if (isNoContent(e)) {
            onChanged();
            return;
        }
        String error = errorOf(e);
        // The address is the login address of another account: offer to unbind it there.
        if (error.equals("user/forbid_operation")) {
            getView().getContract().showForbiddenDialog();
        } else if (error.equals("verify/empty_code")) {
            getView().getContract().showError(getView().getString(R.string.register_error_missing_verify_code));
        } else if (error.equals("verify/code_error")) {
            getView().getContract().showError(getView().getString(R.string.register_error_invalid_verify_code));
        } else if (error.equals("verify/invalid_code")) {
            getView().getContract().showError(getView().getString(R.string.register_error_code_not_avaliable));
        } else {
            getView().getContract().showError(getView().getString(R.string.check_oray_style_code_failure));
        }
    }

    /**
     * A successful unbind shows a dialog instead of leaving the page.
     */
    void onUnbound() {
        if (getView() != null) {
            getView().getContract().showUnbindDialog();
        }
    }

    void onUnbindError(Throwable e) {
        if (getView() == null) {
            return;
        }
        if (isNoContent(e)) {
            onUnbound();
            return;
        }
        // Unlike the other handlers, unbind failures are not looked up by error. All of them show
        // the connection-error text.
        getView().getContract().showError(getView().getString(R.string.connect_server_error));
    }
}
