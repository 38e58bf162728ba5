/*
 * Connects the account verification screen to its network calls and turns the results into screen
 * updates. Public methods hand requests to the model built in createModel. The model reports
 * results by calling this presenter's AccountCheckView methods through getView3, which returns
 * this same object. Each callback then drives the ChangeOrayInfoCheckUI view: a sent code starts
 * the countdown, a passed check moves to the next step and loaded account info reloads the check
 * styles. Failures become localized messages.
 */
package verify;

import android.text.TextUtils;

import com.zhouyou.http.exception.ApiException;

import app.mvp.BaseMvpPresenter;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.fragment.modify_passwd.oraychangepwd.ChangeOrayInfoCheckUI;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCheckPresenter extends BaseMvpPresenter<ChangeOrayInfoCheckUI, AccountInfoPresenter, AccountCheckView> implements AccountCheckView {
    @Override
    public AccountInfoPresenter createModel() {
        return new AccountInfoPresenter(this);
    }

    /**
     * Loads account details. Success ends in onSaveSuccess and failure in hideInitLoading.
     */
    public void fetchAccountInfo() {
        model.getAccountInfo();
    }

    public void queryAccountInfoByType(int type, String value) {
        // Type 1 selects "mobile" and any other value, such as 2, selects "email". The result
        // comes back through showLoginRequired on success or showSendError on failure.
        model.queryAccountInfo(type == 1 ? "mobile" : "email", value);
    }

    public void sendCodeByType(int type, String value, String code) {
        // Uses the same type mapping as queryAccountInfoByType, with code being the code the user
        // entered. The result arrives at showCheckTimeout on success or showCheckError on failure.
        model.submitAccountCheck(type == 1 ? "mobile" : "email", value, code);
    }

    @Override
    public void showLoginRequired() {
        // Reached when the send request succeeded, or via the 204 case below, so the view starts
        // its countdown.
        getView().startCountdown();
    }

    @Override
    public void showSendError(Throwable e) {
        // A 204 response counts as success
        if (e instanceof ApiException && ((ApiException) e).getCode() == 204) {
            showLoginRequired();
        } else {
            // Otherwise the exception message is parsed as a JSON body whose error field names the
            // failure. A message that is not JSON, or an empty message, shows the generic
            // send_fail text.
            String message = e.getMessage();
            if (!TextUtils.isEmpty(message)) {
                try {
                    String error = new JSONObject(message).optString("error");
                    // When the JSON has no error field, optString yields an empty string and no
                    // message is shown at all.
                    if (!TextUtils.isEmpty(error)) {
                        if (error.equals("api/request_frequent")) {
                            getView().onSendSmsError(getView().getString(R.string.regist_error_6001));
                        } else if (error.equals("parameter/missing_required")) {
                            getView().onSendSmsError(getView().getString(R.string.add_account_missing_params));
                        } else if (error.equals("parameter/error")) {
                            getView().onSendSmsError(getView().getString(R.string.send_fail));
                        } else if (error.equals("sms/send_failed")) {
                            getView().onSendSmsError(getView().getString(R.string.send_fail));
                        } else if (error.equals("verify/beyond_limit")) {
                            getView().onSendSmsError(getView().getString(R.string.check_oray_style_send_max_time));
                        } else if (error.equals("parameter/invalid_mobile")) {
                            getView().onSendSmsError(getView().getString(R.string.check_oray_style_invalid_mobile));
                        } else if (error.equals("parameter/invalid_email")) {
                            getView().onSendSmsError(getView().getString(R.string.check_oray_style_invalid_email));
                        } else if (error.equals("user/forbid_operation")) {
                            getView().onSendSmsError(getView().getString(R.string.send_fail));
                        } else {
                            getView().onSendSmsError(getView().getString(R.string.send_fail));
                        }
                    }
                } catch (JSONException e2) {
                    getView().onSendSmsError(getView().getString(R.string.send_fail));
                }
            } else {
                getView().onSendSmsError(getView().getString(R.string.send_fail));
            }
        }
    }

    @Override
    public void showCheckError(Throwable e) {
        // A 204 response counts as success
        if (e instanceof ApiException && ((ApiException) e).getCode() == 204) {
            // showCheckTimeout moves the view to the next step, so a 204 is handled exactly like a
            // passed check.
            showCheckTimeout();
        } else {
            String message = e.getMessage();
            // Unlike showSendError, this branch and a JSON parse failure both show
            // check_oray_style_code_failure, not send_fail.
            if (TextUtils.isEmpty(message)) {
                getView().showError(getView().getString(R.string.check_oray_style_code_failure));
            } else {
                try {
                    String error = new JSONObject(message).optString("error");
                    // A JSON body without an error field falls through silently, as in
                    // showSendError.
                    if (!TextUtils.isEmpty(error)) {
                        if (error.equals("verify/empty_code")) {
                            getView().showError(getView().getString(R.string.register_error_missing_verify_code));
                        } else if (error.equals("verify/code_error")) {
                            getView().showError(getView().getString(R.string.register_error_invalid_verify_code));
                        } else if (error.equals("verify/invalid_code")) {
                            getView().showError(getView().getString(R.string.register_error_code_not_avaliable));
                        } else {
                            getView().showError(getView().getString(R.string.check_oray_style_code_failure));
                        }
                    }
                } catch (JSONException e2) {
                    getView().showError(getView().getString(R.string.check_oray_style_code_failure));
                }
            }
        }
    }

    @Override
    public void onSaveSuccess() {
        // Runs only after account info was fetched and handed to LoginUtils.refreshOrayInfo, so
        // the view reloads after that refresh.
        getView().loadCheckStyles();
    }

    @Override
    public void hideInitLoading() {
        getView().showInitLoadView(false);
    }

    @Override
    public void showCheckTimeout() {
        getView().navigateToNextStep();
    }
    /**
     * Returning the presenter itself makes it the callback target, so every model result flows
     * into the AccountCheckView methods above.
     */
    public AccountCheckView getView3(){
        return this;
    }
}
