/*
 * Holds the state and server calls behind the token-binding check screen and reports results to
 * the view through one-shot events. Every request first checks for an active network and returns
 * silently without one. verifyCode and submitToken store the account and secret, then send the
 * request with the MQTT client id. On success they either keep the returned token and publish the
 * client name for confirmation, or pass the reply to LoginUtils and fire tokenVerifiedEvent.
 * submit replays the stored values, and the error handlers map server codes to toasts, some also
 * firing backEvent.
 */
package dandelion.com.oray.dandelion.ui.fragment.login.bindingotp.check;

import android.app.Application;

import androidx.annotation.NonNull;

import app.common2.LoginUtils;
import app.common2.MqttCallbackImpl;

import com.brivatia.basevpn.event.SingleLiveEvent;
import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;
import com.brivatia.common.utils.JSONUtils;
import com.brivatia.common.utils.NetWorkUtil;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;

import org.json.JSONObject;

/**
 * 绑定Token页面ViewModel
 */
public class CheckBandingTokenViewModel extends BaseViewModel<CheckBandingModel> {

    /**
     * Each event is created lazily by its getter. Always use the getters, because the fields stay
     * null until first use.
     */
    public SingleLiveEvent<Boolean> deviceLoadingEvent;
    public SingleLiveEvent<Boolean> bindSuccessEvent;
    public SingleLiveEvent<Boolean> tokenLoadingEvent;
    public SingleLiveEvent<Boolean> backEvent;
    public SingleLiveEvent<Boolean> tokenVerifiedEvent;

    public SingleLiveEvent<String> deviceNameEvent;
    public SingleLiveEvent<String> clientNameEvent;

    /**
     * -1 means the last reply came from verifyCode. Any other value is the binding type last given
     * to submitToken, or 0 if neither has run.
     */
    public int bindType;
    public String account;
    public String secret;
    /**
     * Token from the latest reply that had an account field. submit passes it on as the device
     * code.
     */
    public String token;

    public CheckBandingTokenViewModel(@NonNull Application application, CheckBandingModel model) {
        super(application, model);
    }

    /**
     * A normal reply and API error 204 both count as success and fire bindSuccessEvent.
     */
    public void sendVerifyCode() {
        if (!NetWorkUtil.hasActiveNet(getApplication())) {
            return;
        }
        postShowInitLoadViewEvent(true);
        accept(mModel.requestWebLoginCode()
                .subscribe(this::onSendCodeSuccess, this::onSendCodeError));
    }

    private void onSendCodeSuccess(String s) throws Exception {
        postShowInitLoadViewEvent(false);
        getBindSuccessEvent().setValue(true);
    }

    private void onSendCodeError(Throwable throwable) throws Exception {
        postShowInitLoadViewEvent(false);
        if (throwable instanceof ApiException && (((ApiException) throwable).getCode() == 204)) {
            //触发绑定登录完成
            getBindSuccessEvent().setValue(true);
        } else if ("shield/frequent_requests".equals(JSONUtils.parseJsonString(throwable.getMessage(), "error"))) {
            // The error field is parsed from the exception message as JSON. A match on
            // shield/frequent_requests gets the desc_27 message; any other failure gets desc_29.
            postShowToastEvent(getApplication().getString(R.string.mine_module_verify_sms_code_error_desc_27));
        } else {
            postShowToastEvent(getApplication().getString(R.string.mine_module_verify_sms_code_error_desc_29));
        }
    }

    public void verifyCode(String userName, String tgCode, String deviceCode) {
        if (!NetWorkUtil.hasActiveNet(getApplication())) {
            return;
        }
        // Stored before the request so that submit can resend the same values.
        account = userName;
        secret = tgCode;
        // The MQTT client id is passed as the code argument, and deviceCode comes after it.
        // verifyCodeDefault sends null for deviceCode.
        String clientId = MqttCallbackImpl.getInstance().getMqttInfo().getClientId();
        accept(mModel.verifyBindingCode(userName, tgCode, clientId, deviceCode).subscribe(this::onVerifyCodeSuccess, this::onVerifyCodeError));
    }

    private void onVerifyCodeSuccess(String s) throws Exception {
        // Fires with true on every successful reply, whichever branch follows.
        getTokenLoadingEvent().setValue(true);
        JSONObject jsonObject = new JSONObject(s);
        // A reply with an account field needs confirmation: bindType becomes -1, so a later submit
        // goes back through verifyCode with the token as the device code. Any other reply is
        // handled as a finished login.
        if (jsonObject.has("account")) {
            bindType = -1;
            token = jsonObject.optString("token");
            String deviceName = jsonObject.optString("client_name");
            getClientNameEvent().setValue(deviceName);
        } else {
            LoginUtils.handleLoginResult(s);
            notifyTokenVerified();
        }
    }

    /**
     * Clears token loading and maps codes to toasts. 400008, 400007 and 401002 also fire backEvent
     * so the screen leaves; the 400024 to 400029 codes only show a toast and keep the screen open.
     */
    private void onVerifyCodeError(Throwable throwable) throws Exception {
        getTokenLoadingEvent().setValue(false);
        if (throwable instanceof ApiException) {
            switch (((ApiException) throwable).getCode()) {
                case 400008:
                    postShowToastEvent(getApplication().getString(R.string.error_desc_unopen_banding_token));
                    getBackEvent().setValue(true);
                    break;
                case 400007:
                    postShowToastEvent(getApplication().getString(R.string.error_desc_otp_code_hasbanding));
                    getBackEvent().setValue(true);
                    break;
                case 400024:
                    postShowToastEvent(getApplication().getString(R.string.mine_module_verify_sms_code_error_desc_24));
                    break;
                case 400025:
                    postShowToastEvent(getApplication().getString(R.string.mine_module_verify_sms_code_error_desc_25));
                    break;
                case 400026:
                    postShowToastEvent(getApplication().getString(R.string.mine_module_verify_sms_code_error_desc_26));
                    break;
                case 400027:
                    postShowToastEvent(getApplication().getString(R.string.mine_module_verify_sms_code_error_desc_27));
                    break;
                case 400028:
                    postShowToastEvent(getApplication().getString(R.string.mine_module_verify_sms_code_error_desc_28));
                    break;
                case 400029:
                    postShowToastEvent(getApplication().getString(R.string.mine_module_verify_sms_code_error_desc_29));
                    break;
                case 401002:
                    postShowToastEvent(getApplication().getString(R.string.error_desc_token_expired));
                    getBackEvent().setValue(true);
                    break;
                default:
                    postShowToastEvent(getApplication().getString(R.string.connect_server_error));
                    break;
            }

        } else {
            postShowToastEvent(getApplication().getString(R.string.connect_server_error));
        }
    }

    /**
     * The result goes to deviceNameEvent. If the reply lacks device_name, optString gives an empty
     * string.
     */
    public void fetchDeviceName() {
        if (!NetWorkUtil.hasActiveNet(getApplication())) {
            return;
        }
        postShowInitLoadViewEvent(true);
        String clientId = MqttCallbackImpl.getInstance().getMqttInfo().getClientId();
        accept(mModel.fetchDeviceInfo(clientId).subscribe(this::onDeviceInfoLoaded, this::onDeviceInfoError));
    }

    private void onDeviceInfoLoaded(String string) throws Exception {
        postShowInitLoadViewEvent(false);
        JSONObject jsonObject = new JSONObject(string);
        String clientName = jsonObject.optString("device_name");
        getDeviceNameEvent().setValue(clientName);
    }

    private void onDeviceInfoError(Throwable throwable) throws Exception {
        // deviceLoadingEvent is set only here, to false. 400016, 400010 and 400002 get specific
        // toasts; everything else gets the generic one.
        getDeviceLoadingEvent().setValue(false);
        postShowInitLoadViewEvent(false);
        if (throwable instanceof ApiException) {
            switch (((ApiException) throwable).getCode()) {
                case 400016:
                    postShowToastEvent(getApplication().getString(R.string.mine_module_add_account_missing_params));
                    break;
                case 400010:
                    postShowToastEvent(getApplication().getString(R.string.device_check_page_no_device));
                    break;
                case 400002:
                    postShowToastEvent(getApplication().getString(R.string.device_check_page_device_offline));
                    break;
                default:
                    postShowToastEvent(getApplication().getString(R.string.connect_server_error));
                    break;
            }
        } else {
            postShowToastEvent(getApplication().getString(R.string.connect_server_error));
        }
    }

    /**
     * Replays the stored account, secret and token. After verifyCode got a reply with an account
     * field, bindType is -1 and this calls verifyCode(account, secret, token). After
     * submitToken(2, ...), it calls submitToken(2, account, secret, token).
     */
    public void submit() {
        if (bindType == -1) {
            verifyCode(account, secret, token);
        } else {
            submitToken(bindType, account, secret, token);
        }
    }

    /**
     * Same as submitToken, with a null device code.
     */
    public void submitTokenNoSign(int bindType, String account, String secret) {
        submitToken(bindType, account, secret, null);
    }

    public void submitToken(int bindType, String account, String secret, String deviceCode) {
        if (!NetWorkUtil.hasActiveNet(getApplication())) {
            return;
        }
        // State is stored only after the network check, so a call made while offline leaves the
        // previous values in place.
        this.bindType = bindType;
        this.account = account;
        this.secret = secret;
        // The client id goes in the fourth position and deviceCode in the fifth, which is how
        // CheckBandingModel.bindToken receives them.
        String hashString = MqttCallbackImpl.getInstance().getMqttInfo().getClientId();
        accept(mModel.bindToken(bindType, account, secret, hashString, deviceCode)
                .subscribe(this::onTokenAuthResponse, this::onTokenAuthError));
    }

    /**
     * Same branching as onVerifyCodeSuccess, except that bindType keeps the value given to
     * submitToken and tokenLoadingEvent is not touched.
     */
    private void onTokenAuthResponse(String s) throws Exception {
        JSONObject jsonObject = new JSONObject(s);
        if (jsonObject.has("account")) {
            token = jsonObject.optString("token");
            String deviceName = jsonObject.optString("client_name");
            getClientNameEvent().setValue(deviceName);
        } else {
            LoginUtils.handleLoginResult(s);
            notifyTokenVerified();
        }
    }

    /**
     * Only 400008 and 400007 also fire backEvent. Here 400007 shows a different message than it
     * does in onVerifyCodeError.
     */
    private void onTokenAuthError(Throwable throwable) throws Exception {
        getTokenLoadingEvent().setValue(false);
        if (throwable instanceof ApiException) {
            switch (((ApiException) throwable).getCode()) {
                case 400016:
                    postShowToastEvent(getApplication().getString(R.string.mine_module_add_account_missing_params));
                    break;
                case 401003:
                    postShowToastEvent(getApplication().getString(R.string.device_check_page_auth_failure));
                    break;
                case 400015:
                    postShowToastEvent(getApplication().getString(R.string.mine_module_change_pass_wrong_params));
                    break;
                case 400045:
                    postShowToastEvent(getApplication().getString(R.string.device_check_page_unbind_phone));
                    break;
                case 400024:
                    postShowToastEvent(getApplication().getString(R.string.mine_module_verify_sms_code_error_desc_24));
                    break;
                case 400025:
                    postShowToastEvent(getApplication().getString(R.string.mine_module_verify_sms_code_error_desc_25));
                    break;
                case 400026:
                    postShowToastEvent(getApplication().getString(R.string.mine_module_verify_sms_code_error_desc_26));
                    break;
                case 404008:
                    postShowToastEvent(getApplication().getString(R.string.mine_module_no_vpnid));
                    break;
                case 400008:
                    postShowToastEvent(getApplication().getString(R.string.error_desc_unopen_banding_token));
                    getBackEvent().setValue(true);
                    break;
                case 400007:
                    postShowToastEvent(getApplication().getString(R.string.error_desc_otp_unbind_desc));
                    getBackEvent().setValue(true);
                    break;
                default:
                    postShowToastEvent(getApplication().getString(R.string.connect_server_error));
                    break;
            }
        } else {
            postShowToastEvent(getApplication().getString(R.string.connect_server_error));
        }
    }

    /**
     * Each getter stores the result of createLiveData back into its field, so later calls and
     * direct field reads see the same event object.
     */
    public SingleLiveEvent<Boolean> getDeviceLoadingEvent() {
        return deviceLoadingEvent = createLiveData(deviceLoadingEvent);
    }

    public SingleLiveEvent<String> getDeviceNameEvent() {
        return deviceNameEvent = createLiveData(deviceNameEvent);
    }

    public SingleLiveEvent<Boolean> getTokenLoadingEvent() {
        return tokenLoadingEvent = createLiveData(tokenLoadingEvent);
    }

    public SingleLiveEvent<Boolean> getBackEvent() {
        return backEvent = createLiveData(backEvent);
    }

    public SingleLiveEvent<Boolean> getTokenVerifiedEvent() {
        return tokenVerifiedEvent = createLiveData(tokenVerifiedEvent);
    }

    public SingleLiveEvent<String> getClientNameEvent() {
        return clientNameEvent = createLiveData(clientNameEvent);
    }

    public SingleLiveEvent<Boolean> getBindSuccessEvent() {
        return bindSuccessEvent = createLiveData(bindSuccessEvent);
    }

    /**
     * Verification without a device code.
     */
    public void verifyCodeDefault(String userName, String tgCode) {
        verifyCode(userName, tgCode, null);
    }

    /**
     * Fired when a reply had no account field and was handed to LoginUtils as a completed login.
     */
    public final void notifyTokenVerified() {
        getTokenVerifiedEvent().setValue(true);
    }
}
