/*
 * Runs the network checks for the change-password screen and turns their results into UI events.
 * Each request shows the loading view, subscribes to a ChangePwdModel call and hands the
 * disposable to accept(). Its handlers hide the loader and then either post a toast or set one of
 * three SingleLiveEvents. Verifying the password or the SMS code successfully builds a Bundle with
 * a style flag (0 for password, 1 for SMS) and the "code" field of the response for the next page.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.entchangepwd;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.brivatia.basevpn.event.SingleLiveEvent;
import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;
import com.brivatia.common.utils.JSONUtils;
import dandelion.com.oray.dandelion.utils.MD5;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;

import app.util.JsonUtils;

import io.reactivex.disposables.Disposable;

/**
 * 修改密码
 */
public class ChangePwdViewModel extends BaseViewModel<ChangePwdModel> {

    /**
     * These event fields stay null until their getters create them through createLiveData; a
     * handler that writes the field directly needs the getter to have run first.
     */
    public SingleLiveEvent<Boolean> codeSent;

    public SingleLiveEvent<Boolean> needVerify;

    // 跳转到输入新密码页面的参数
    public SingleLiveEvent<Bundle> navigate;

    public ChangePwdViewModel(@NonNull Application application, ChangePwdModel model) {
        super(application, model);
    }

    /**
     * 发送验证码
     */
    public void requestSendCode(String sign) {
        // The mobile number from the UI arrives as sign and goes to the send-code call unchanged.
        postShowInitLoadViewEvent(true);
        Disposable disposable = mModel.sendPgyUpdatePwdCode(sign)
                .subscribe(this::onSendCodeSuccess, this::onSendCodeError);
        accept(disposable);
    }

    /**
     * 验证密码
     */
    public void updatePassword(String pwd) {
        postShowInitLoadViewEvent(true);
        // The password is MD5-hashed here, so the model call receives only the hash.
        Disposable disposable = mModel.sendSmsCode(MD5.getMd5(pwd))
                .subscribe(this::onPwdUpdateSuccess, this::onPwdUpdateError);
        accept(disposable);
    }

    /**
     * 验证短信验证码是否正确
     */
    public void verifySmsCode(String smsCode) {
        postShowInitLoadViewEvent(true);
        Disposable disposable = mModel.sendVpnIdUpdatePwdCode(smsCode)
                .subscribe(this::onSmsVerifySuccess, this::onSmsVerifyError);
        accept(disposable);
    }

    /**
     * 请求验证码成功
     */
    private void onSendCodeSuccess(String result) throws Exception {
        // 隐藏进度弹窗
        postShowInitLoadViewEvent(false);
        // 开始倒计时
        codeSent.setValue(Boolean.TRUE);
    }

    /**
     * 请求验证码失败
     */
    private void onSendCodeError(Throwable throwable) throws Exception {
        postShowInitLoadViewEvent(false);
        // An ApiException with code 204 is handled like success and still starts the countdown.
        if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 204) {
            // 依然要倒计时
            codeSent.setValue(Boolean.TRUE);
        } else {
            // Other failures read the "error" field from the exception message as JSON; only
            // "shield/frequent_requests" gets its own toast, and everything else gets a generic
            // one.
            String err = JSONUtils.parseJsonString(throwable.getMessage(), "error");
            if ("shield/frequent_requests".equals(err)) {
                // 尝试过于频繁，请稍后再试
                postShowToastEvent(getApplication().getString(R.string.mine_module_verify_sms_code_error_desc_27));
            } else {
                postShowToastEvent(getApplication().getString(R.string.mine_module_verify_sms_code_error_desc_29));
            }
        }
    }

    /**
     * 验证短信验证码是否正确
     */
    private void onSmsVerifySuccess(String result) throws Exception {
        postShowInitLoadViewEvent(false);
        // The response's "code" value is passed on under VERIFY_SMS_CODE_KEY, and style 1 marks
        // the SMS path.
        String code = JsonUtils.parseString(result, "code");
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_CHANGE_PWD_STYLE", 1);
        bundle.putString("VERIFY_SMS_CODE_KEY", code);
        getNavigate().setValue(bundle);
    }

    /**
     * 验证短信验证码是否正确失败
     */
    private void onSmsVerifyError(Throwable throwable) throws Exception {
        postShowInitLoadViewEvent(false);
        if (throwable instanceof ApiException) {
            int code = ((ApiException) throwable).getCode();
            if (code == 400024) {
                postShowToastEvent(getApplication().getString(R.string.mine_module_verify_sms_code_error_desc_24));
            } else if (code == 400025) {
                postShowToastEvent(getApplication().getString(R.string.mine_module_verify_sms_code_error_desc_25));
            } else if (code == 400026) {
                postShowToastEvent(getApplication().getString(R.string.mine_module_verify_sms_code_error_desc_26));
            } else if (code == 401002) {
                // This error code opens the auth-expired dialog through needVerify instead of a
                // toast.
                getNeedVerify().setValue(true);
            } else {
                // Unlisted ApiException codes and non-API errors both get the connection-error
                // toast.
                postShowToastEvent(getApplication().getString(R.string.connect_server_error));
            }
        } else {
            postShowToastEvent(getApplication().getString(R.string.connect_server_error));
        }
    }

    /**
     * 验证密码是否正确
     */
    private void onPwdUpdateSuccess(String result) throws Exception {
        postShowInitLoadViewEvent(false);
        String code = JsonUtils.parseString(result, "code");
        Bundle bundle = new Bundle();
        // Style 0 marks the password path; the bundle layout otherwise matches the SMS case.
        bundle.putInt("KEY_CHANGE_PWD_STYLE", 0);
        bundle.putString("VERIFY_SMS_CODE_KEY", code);
        getNavigate().setValue(bundle);
    }

    /**
     * 验证密码是否正确失败
     */
    private void onPwdUpdateError(Throwable throwable) throws Exception {
        postShowInitLoadViewEvent(false);
        if (throwable instanceof ApiException) {
            int code = ((ApiException) throwable).getCode();
            if (code == 400016) {
                // 缺少参数
                postShowToastEvent(getApplication().getString(R.string.mine_module_add_account_missing_params));
            } else if (code == 404008) {
                // 不存在VPNID
                postShowToastEvent(getApplication().getString(R.string.mine_module_no_vpnid));
            } else if (code == 400001) {
                // 密码错误
                postShowToastEvent(getApplication().getString(R.string.mine_module_change_page_wrong_pass));
            } else {
                postShowToastEvent(getApplication().getString(R.string.connect_server_error));
            }
        } else {
            postShowToastEvent(getApplication().getString(R.string.connect_server_error));
        }
    }

    /**
     * Assigning the result back to the field makes later calls return the same instance, so
     * observers and handlers share one event object.
     */
    public SingleLiveEvent<Boolean> getCodeSent() {
        return codeSent = createLiveData(codeSent);
    }

    public SingleLiveEvent<Boolean> getNeedVerify() {
        return needVerify = createLiveData(needVerify);
    }

    public SingleLiveEvent<Bundle> getNavigate() {
        return navigate = createLiveData(navigate);
    }
}
