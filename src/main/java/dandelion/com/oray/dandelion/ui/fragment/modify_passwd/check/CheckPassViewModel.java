/*
 * Runs the three verification requests for the password-change screen and turns their results into
 * UI events. Each public method shows the loading view, subscribes to the matching CheckPassModel
 * call and hands the subscription to accept; every success and error handler first hides the
 * loading view. Sending an SMS raises verifySuccessEvent, while a verified password or SMS code
 * navigates to the new-password screen with the returned code. Error handlers map specific
 * ApiException codes to toast strings and fall back to a generic server-error message.
 */
package dandelion.com.oray.dandelion.ui.fragment.modify_passwd.check;

import android.app.Application;
import android.os.Bundle;

import com.brivatia.basevpn.event.SingleLiveEvent;
import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;
import dandelion.com.oray.dandelion.utils.MD5;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;

import app.util.JsonUtils;

public class CheckPassViewModel extends BaseViewModel<CheckPassModel> {
    public SingleLiveEvent<Boolean> verifySuccessEvent;
    public SingleLiveEvent<Boolean> bindRequiredEvent;

    public CheckPassViewModel(Application application, CheckPassModel model) {
        super(application, model);
    }

    /**
     * vpnId is forwarded unchanged to sendSmsCode; the fragment passes the stored phone number
     * here.
     */
    public void requestSmsCode(String vpnId) {
        postShowInitLoadViewEvent(true);
        accept(mModel.sendSmsCode(vpnId)
                .subscribe(this::onSmsSent, this::onSmsError));
    }

    public void verifyPassword(String password) {
        postShowInitLoadViewEvent(true);
        // The password is passed through MD5.getMd5 first, so the model never receives the raw
        // text.
        accept(mModel.verifyPassword(MD5.getMd5(password))
                .subscribe(this::onPasswordVerified, this::onPasswordError));
    }

    public void verifySmsCode(String vpnCode) {
        postShowInitLoadViewEvent(true);
        accept(mModel.verifySmsCode(vpnCode)
                .subscribe(this::onSmsCodeVerified, this::onSmsCodeError));
    }

    /**
     * verifySuccessEvent is only assigned by getVerifySuccessEvent, so this handler and onSmsError
     * rely on that getter having run, as the fragment does in initViewObservable.
     */
    private void onSmsSent(String result) throws Exception {
        postShowInitLoadViewEvent(false);
        verifySuccessEvent.setValue(true);
    }

    private void onSmsError(Throwable throwable) throws Exception {
        postShowInitLoadViewEvent(false);
        if (throwable instanceof ApiException) {
            ApiException exception = (ApiException) throwable;
            int errorCode = exception.getCode();
            // Code 204 is handled like a successful send, which starts the fragment's countdown
            // too.
            if (((ApiException) throwable).getCode() == 204) {
                verifySuccessEvent.setValue(true);
            } else if (errorCode == 400027) {
                postShowToastEvent(getApplication().getString(R.string.verify_sms_code_error_desc_27));
            } else if (errorCode == 400028) {
                postShowToastEvent(getApplication().getString(R.string.verify_sms_code_error_desc_28));
            } else if (errorCode == 400029) {
                postShowToastEvent(getApplication().getString(R.string.verify_sms_code_error_desc_29));
            } else {
                // Unlisted API codes show the server's own display message, unlike the other two
                // error handlers, which fall back to the generic string.
                postShowToastEvent(exception.getDisplayMessage());
            }
        } else {
            postShowToastEvent(getApplication().getString(R.string.connect_server_error));
        }
    }

    private void onPasswordVerified(String result) throws Exception {
        postShowInitLoadViewEvent(false);
        // The code field of the response is forwarded to the next screen under
        // VERIFY_SMS_CODE_KEY; style 0 marks the password path.
        String vpnCode = JsonUtils.parseString(result, "code");
        Bundle args = new Bundle();
        args.putInt("KEY_CHANGE_PWD_STYLE", 0);
        args.putString("VERIFY_SMS_CODE_KEY", vpnCode);
        postToNextFragment(R.id.action_to_input_new_pwd, args);
    }

    private void onPasswordError(Throwable throwable) throws Exception {
        postShowInitLoadViewEvent(false);
        // Any throwable that is not an ApiException gets the generic server-error string.
        if (throwable instanceof ApiException) {
            int errorCode = ((ApiException) throwable).getCode();
            if (errorCode == 400016) {
                postShowToastEvent(getApplication().getString(R.string.add_account_missing_params));
            } else if (errorCode == 404008) {
                postShowToastEvent(getApplication().getString(R.string.no_vpnid));
            } else if (errorCode == 400001) {
                postShowToastEvent(getApplication().getString(R.string.change_page_wrong_pass));
            } else {
                postShowToastEvent(getApplication().getString(R.string.connect_server_error));
            }
        } else {
            postShowToastEvent(getApplication().getString(R.string.connect_server_error));
        }
    }

    private void onSmsCodeVerified(String result) throws Exception {
        postShowInitLoadViewEvent(false);
        String vpnCode = JsonUtils.parseString(result, "code");
        Bundle args = new Bundle();
        // Same navigation as onPasswordVerified, but style 1 tells the next screen the SMS path
        // was used.
        args.putInt("KEY_CHANGE_PWD_STYLE", 1);
        args.putString("VERIFY_SMS_CODE_KEY", vpnCode);
        postToNextFragment(R.id.action_to_input_new_pwd, args);
    }

    private void onSmsCodeError(Throwable throwable) throws Exception {
        postShowInitLoadViewEvent(false);
        if (throwable instanceof ApiException) {
            int errorCode = ((ApiException) throwable).getCode();
            if (errorCode == 400024) {
                postShowToastEvent(getApplication().getString(R.string.verify_sms_code_error_desc_24));
            } else if (errorCode == 400025) {
                postShowToastEvent(getApplication().getString(R.string.verify_sms_code_error_desc_25));
            } else if (errorCode == 400026) {
                postShowToastEvent(getApplication().getString(R.string.verify_sms_code_error_desc_26));
            } else if (errorCode == 401002) {
                // This code raises bindRequiredEvent through its getter instead of showing a
                // toast.
                getBindRequiredEvent().setValue(true);
            } else {
                postShowToastEvent(getApplication().getString(R.string.connect_server_error));
            }
        } else {
            postShowToastEvent(getApplication().getString(R.string.connect_server_error));
        }
    }

    public SingleLiveEvent<Boolean> getVerifySuccessEvent() {
        // Assigns the field from createLiveData, passing its current value, and returns it.
        return verifySuccessEvent = createLiveData(verifySuccessEvent);
    }

    public SingleLiveEvent<Boolean> getBindRequiredEvent() {
        return bindRequiredEvent = createLiveData(bindRequiredEvent);
    }
}
