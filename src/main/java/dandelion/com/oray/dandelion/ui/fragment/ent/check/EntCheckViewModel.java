/*
 * Runs the three EntCheckModel requests and turns their outcomes into UI events. The password and
 * SMS checks show a loading view and hide it on either outcome. On success they parse the
 * response's "code" field into codeEvent; on failure they map ApiException codes to toasts.
 * Captcha requests report success or failure through captchaSentEvent. Both events are built
 * lazily by their getters, so callers must use the getters rather than the fields.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.check;

import android.app.Application;

import androidx.annotation.NonNull;

import com.brivatia.basevpn.event.SingleLiveEvent;
import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;
import com.brivatia.common.utils.JSONUtils;
import dandelion.com.oray.dandelion.utils.MD5;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;

import app.util.JsonUtils;

public class EntCheckViewModel extends BaseViewModel<EntCheckModel> {
    /**
     * Null until getCodeEvent is first called; carries the verified code to the fragment.
     */
    public SingleLiveEvent<String> codeEvent;
    /**
     * Null until getCaptchaSentEvent is first called; true starts the countdown, false resets the
     * button.
     */
    public SingleLiveEvent<Boolean> captchaSentEvent;

    public EntCheckViewModel(@NonNull Application application, EntCheckModel model) {
        super(application, model);
    }

    public void verifyPassword(String password) {
        postShowInitLoadViewEvent(true);
        // Only the MD5 hash of the entered password is passed to the model.
        accept(mModel.verifyPassword(MD5.getMd5(password))
                .subscribe(this::onPasswordVerified, this::onPasswordVerifyError));
    }

    private void onPasswordVerified(String result) throws Exception {
        // The loading view is hidden before the code is posted, so it is closed when the fragment
        // sends its result.
        postShowInitLoadViewEvent(false);
        postCode(result);
    }

    private void onPasswordVerifyError(Throwable throwable) throws Exception {
        postShowInitLoadViewEvent(false);
        // Anything that isn't an ApiException, and any unlisted code, gets the generic
        // server-error text; code 400001 gets the wrong-password text.
        if (throwable instanceof ApiException) {
            int code = ((ApiException) throwable).getCode();
            if (code == 400016) {
                postShowToastEvent(getApplication().getString(R.string.mine_module_add_account_missing_params));
            } else if (code == 404008) {
                postShowToastEvent(getApplication().getString(R.string.mine_module_no_vpnid));
            } else if (code == 400001) {
                postShowToastEvent(getApplication().getString(R.string.mine_module_change_page_wrong_pass));
            } else {
                postShowToastEvent(getApplication().getString(R.string.connect_server_error));
            }
        } else {
            postShowToastEvent(getApplication().getString(R.string.connect_server_error));
        }
    }

    public void verifySmsCode(String smsCode) {
        postShowInitLoadViewEvent(true);
        accept(mModel.verifySmsCode(smsCode)
                .subscribe(this::onSmsVerified, this::onSmsVerifyError));
    }

    private void onSmsVerified(String result) throws Exception {
        postShowInitLoadViewEvent(false);
        postCode(result);
    }

    private void onSmsVerifyError(Throwable throwable) throws Exception {
        postShowInitLoadViewEvent(false);
        if (throwable instanceof ApiException) {
            int code = ((ApiException) throwable).getCode();
            // Only 400024 and 400025 get their own texts; every other failure shows the
            // unbind-failure text.
            if (400024 == code) {
                postShowToastEvent(getApplication().getString(R.string.mine_module_verify_sms_code_error_desc_24));
            } else if (400025 == code) {
                postShowToastEvent(getApplication().getString(R.string.mine_module_verify_sms_code_error_desc_25));
            } else {
                postShowToastEvent(getApplication().getString(R.string.unbinded_fail));
            }
        } else {
            postShowToastEvent(getApplication().getString(R.string.unbinded_fail));
        }
    }

    public void requestCaptcha() {
        // Unlike the verify calls, no loading view is shown; the disabled captcha button is the
        // only busy sign.
        accept(mModel.requestCaptcha()
                .subscribe(this::onCaptchaSent, this::onCaptchaError));
    }

    private void onCaptchaSent(String result) throws Exception {
        getCaptchaSentEvent().setValue(true);
    }

    private void onCaptchaError(Throwable throwable) throws Exception {
        // False is posted before the toast so the button is re-enabled whatever the message says.
        getCaptchaSentEvent().setValue(false);
        // The error message is read as JSON and its "error" field is compared; only the
        // frequent-requests value gets its own text.
        if ("shield/frequent_requests".equals(JSONUtils.parseJsonString(throwable.getMessage(), "error"))) {
            postShowToastEvent(getApplication().getString(R.string.mine_module_verify_sms_code_error_desc_27));
        } else {
            postShowToastEvent(getApplication().getString(R.string.mine_module_verify_sms_code_error_desc_29));
        }
    }

    public final void postCode(String result) {
        // Only the "code" field of the response is forwarded; the rest of the response is dropped.
        String code = JsonUtils.parseString(result, "code");
        getCodeEvent().setValue(code);
    }

    public SingleLiveEvent<String> getCodeEvent() {
        // The result is stored back in the field, so later calls and observers share one instance.
        return codeEvent = createLiveData(codeEvent);
    }

    public SingleLiveEvent<Boolean> getCaptchaSentEvent() {
        return captchaSentEvent = createLiveData(captchaSentEvent);
    }
}
