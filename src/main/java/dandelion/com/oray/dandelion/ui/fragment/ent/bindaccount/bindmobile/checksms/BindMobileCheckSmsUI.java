/*
 * Second step of phone binding: the fragment takes the number passed under "BINDING_PHONE_NUM",
 * gets a slide-captcha token before each SMS request, asks BindMobileCheckSmsViewModel to send the
 * code, runs a resend countdown, and submits the code once the input is complete. Results come
 * back through five view-model events observed in initView, and a successful bind or a bind reply
 * carrying a token leads to the settings screen. A Handler message with what 120 re-enables the
 * resend button if the captcha gives no callback within 8 seconds; that message and the countdown
 * subscription are both cleared in onDestroy.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.bindaccount.bindmobile.checksms;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.brivatia.basevpn.mvvm.BaseFragment;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.vpnuserinfo.UserInfo;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseEntMvvmFragment;
import dandelion.com.oray.dandelion.databinding.MineModuleFragmentForBindMobileCheckSmsBinding;
import dandelion.com.oray.dandelion.ui.fragment.ent.setting.SettingsUI;
import dandelion.com.oray.dandelion.utils.AppViewModelFactory;
import dandelion.com.oray.dandelion.widget.VerifyCodeInput;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import app.dialog.DialogHelper;
import app.dialog.SlideCaptchaDialog;
import app.util.RxUtils;
import app.util.SpUtils;
import app.util.ValidationUtils;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class BindMobileCheckSmsUI extends BaseEntMvvmFragment<MineModuleFragmentForBindMobileCheckSmsBinding, BindMobileCheckSmsViewModel> {
    /**
     * Number being bound, read from the arguments in initView and sent with every request from
     * this screen.
     */
    public String mPhoneNum;
    public String mVerifyCode;
    /**
     * Created on the first startResendCooldown call and reloaded on later ones, so one dialog
     * instance is reused.
     */
    public SlideCaptchaDialog mSmsCheckTokenHelper;

    /**
     * 重新获取验证码倒计时
     */
    public int mTime = 60;
    /**
     * Subscription of the running countdown, kept so onError and onDestroy can dispose it.
     */
    public Disposable mDisposable;
    /**
     * Created at the end of initView on the current thread's looper; it only reacts to message
     * 120, by resetting the resend button.
     */
    public Handler handler;


    @Override
    public int onBindLayout() {
        return R.layout.mine_module_fragment_for_bind_mobile_check_sms;
    }

    @Override
    public int onBindVariableId() {
        return 1;
    }

    @Override
    public Class<BindMobileCheckSmsViewModel> onBindViewModel() {
        return BindMobileCheckSmsViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        return AppViewModelFactory.getInstance().registerViewModel(BindMobileCheckSmsViewModel.class, BindMobileCheckModel.class);
    }

    @Override
    public void initView(View rootView) {
        // Without arguments the screen is left unwired: no listeners, observers or Handler are set
        // up, which is why onDestroy null-checks handler.
        if (getArguments() == null) {
            return;
        }

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBinding.backIcon.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);
        mBinding.backIcon.setLayoutParams(layoutParams);
        mBinding.backIcon.requestLayout();
        mBinding.backIcon.setOnClickListener(this::onBackClick);

        mPhoneNum = getArguments().getString("BINDING_PHONE_NUM");
        mBinding.activationCode.setOnVerifyCodeChangedListener(new VerifyCodeInput.OnVerifyCodeChangedListener() {
            @Override
            public void onCodeChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onInputCompleted(CharSequence s) {
                submitVerifyCode(s.toString());
            }
        });
        mBinding.postPhoneNum.setText(getString(R.string.check_login_sms_desc) + mPhoneNum);
        mBinding.tvGetCode.setOnClickListener(this::onResendClick);

        // Posting defers the first captcha round until initView has returned, by which time
        // handler below has been assigned; calling it directly here would reach handler while it
        // is still null.
        mView.post(this::startResendCooldown);

        mViewModel.getBindSuccessEvent().observe(this,
                this::onBindSuccess);
        // tokenEvent carries the raw bind reply when it contains a "token" field, and this screen
        // routes that case to onBindFailed.
        mViewModel.getTokenEvent().observe(this,
                this::onBindFailed);
        mViewModel.getBindErrorEvent().observe(this,
                this::onBindError);
        mViewModel.getSendCodeErrorEvent().observe(this,
                this::onSendCodeError);
        mViewModel.getCodeSentEvent().observe(this,
                this::onCodeSent);

        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case 120: {
                        resetResendButton();
                    }
                    break;
                }
            }
        };
    }

    /**
     * 提交验证码
     */
    public final void submitVerifyCode(String verifyCode) {
        // Without a network the typed code is neither stored nor sent.
        if (!isNetworkConnected()) {
            return;
        }
        mVerifyCode = verifyCode;

        mViewModel.submitVerifyCode(mPhoneNum, mVerifyCode);
    }


    @SensorsDataInstrumented
    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onResendClick(View view) {
        // The resend button starts a new captcha round rather than sending an SMS; the SMS request
        // follows only from the captcha's onVerified callback.
        startResendCooldown();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Creates the captcha dialog on the first call and reloads it on later ones, disables the
     * resend button with a waiting label, and arms the 8-second fallback message. The button stays
     * disabled until resetResendButton or the countdown's onComplete enables it again.
     */
    public final void startResendCooldown() {
        if (null == mSmsCheckTokenHelper) {
            mSmsCheckTokenHelper = new SlideCaptchaDialog(mActivity, smsCallback);
        } else {
            mSmsCheckTokenHelper.reload();
        }

        mBinding.tvGetCode.setEnabled(false);
        mBinding.tvGetCode.setText(R.string.register_page_get_h5_token_desc);

        //8 秒内未收到验证回调则恢复获取按钮
        handler.sendEmptyMessageDelayed(120, 8000L);

    }

    /**
     * A verified token cancels the fallback and requests the SMS, a retry cancels the fallback and
     * shows the dialog again, and an SSL error re-enables the button at once. After onRetry no
     * fallback is pending, so the button stays disabled until a later callback resolves it.
     */
    public SlideCaptchaDialog.SlideCaptchaCallback smsCallback = new SlideCaptchaDialog.SlideCaptchaCallback() {
        @Override
        public void onVerified(String authenToken) {
            handler.removeMessages(120);
            //发送短信验证码
            requestSmsCode(authenToken);
        }

        @Override
        public void onRetry() {
            handler.removeMessages(120);
            mSmsCheckTokenHelper.show();
        }

        @Override
        public void onSslError() {
            resetResendButton();
        }
    };

    public final void requestSmsCode(String smsToken) {
        // The button is re-enabled here because onVerified already removed the fallback message
        // before calling this method.
        if (!isNetworkConnected()) {
            resetResendButton();
            return;
        }

        mViewModel.sendSmsCode(mPhoneNum, smsToken);
    }

    public final void resetResendButton() {
        mBinding.tvGetCode.setEnabled(true);
        mBinding.tvGetCode.setText(R.string.mine_module_regain);
    }


    private void onCodeSent(Integer sendCount) {
        startCountdown();
    }

    /**
     * Emits at once and then every second, mTime + 1 times in all, and toRemainingSeconds turns
     * elapsed seconds into seconds left: with mTime 60 the label shows 60, 59 and so on down to 0,
     * then onComplete restores the resend label and enables the button. The button stays disabled
     * throughout because startResendCooldown disabled it.
     */
    public final void startCountdown() {
        Observable
                .interval(0L, 1L, TimeUnit.SECONDS)
                .take(mTime + 1)
                .map(elapsedSeconds -> toRemainingSeconds(elapsedSeconds))
                .compose(RxUtils.observableTransformer())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long integer) {
                        mBinding.tvGetCode.setText(MessageFormat.format("{0}{1}", integer, getResources().getString(R.string.mine_module_login_desc_check_sms_desc)));
                    }

                    @Override
                    public void onComplete() {
                        mBinding.tvGetCode.setText(R.string.mine_module_regain);
                        mBinding.tvGetCode.setEnabled(true);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the subscription is disposed and the button re-enabled so the
                        // user can request a code again.
                        LogUtils.i(e.toString());
                        RxUtils.disposeAll(mDisposable);
                        resetResendButton();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }
                });
    }


    private void onBindSuccess(Boolean aBoolean) {
        // Only a true value acts: the stored profile gets the number with its middle masked by
        // ValidationUtils.maskMiddle, then the app returns to settings.
        if (aBoolean) {
            UserInfo userInfo = UserInfoController.getInstance().getUserInfo();
            userInfo.setMobile(ValidationUtils.maskMiddle(mPhoneNum));
            UserInfoController.getInstance().setUserInfo(userInfo);
            navigation2Fragment(R.id.entSettingUI, false);
        }
    }

    /**
     * The reply is stored in SpUtils under "BANDING_PHONE_ERROR_MSG", and SettingsUI's static
     * vpnId and showBindPhoneError are set before navigating, so they are in place when the
     * settings screen opens.
     */
    private void onBindFailed(String errorMsg) {
        LogUtils.i(BaseFragment.TAG, "errormsg = " + errorMsg);
        SpUtils.putString2("BANDING_PHONE_ERROR_MSG", errorMsg);
        SettingsUI.vpnId = this.mPhoneNum;
        SettingsUI.showBindPhoneError = true;
        navigation2Fragment(R.id.entSettingUI, false);
    }

    /**
     * Failures that are not ApiException get the connection-error toast. Code 204 takes the same
     * path as onBindSuccess (masked number saved, back to settings), 400037 takes the same path as
     * onBindFailed but stores the exception message, 401002 shows the auth-expired dialog, and
     * unlisted codes fall back to the bind-failed toast.
     */
    private void onBindError(Throwable throwable) {
        if (throwable instanceof ApiException) {
            switch (((ApiException) throwable).getCode()) {
                case 400024:
                    showToast(R.string.mine_module_authen_code_error);
                    break;
                case 400025:
                    showToast(R.string.mine_module_verify_sms_code_error_desc_25);
                    break;
                case 400026:
                    showToast(R.string.mine_module_get_captcha_first);
                    break;
                case 204:
                    UserInfo userInfo = UserInfoController.getInstance().getUserInfo();
                    userInfo.setMobile(ValidationUtils.maskMiddle(mPhoneNum));
                    UserInfoController.getInstance().setUserInfo(userInfo);
                    navigation2Fragment(R.id.entSettingUI, false);
                    break;
                case 400037:
                    String errorMsg = throwable.getMessage();
                    LogUtils.i(BaseFragment.TAG, "errormsg = " + errorMsg);
                    SpUtils.putString2("BANDING_PHONE_ERROR_MSG", errorMsg);
                    SettingsUI.vpnId = this.mPhoneNum;
                    SettingsUI.showBindPhoneError = true;
                    navigation2Fragment(R.id.entSettingUI, false);
                    break;
                case 401002:
                    DialogHelper.showAuthExpiredDialog(mActivity);
                    break;
                default:
                    showToast(R.string.mine_module_bind_fail);
                    break;
            }
        } else {
            showToast(R.string.connect_server_error);
        }
    }

    private void onSendCodeError(Throwable throwable) {
        // Code 204 starts the countdown and returns with no toast, the same as onCodeSent; any
        // other failure re-enables the resend button before a toast is chosen.
        if (throwable instanceof ApiException) {

            if (((ApiException) throwable).getCode() == 204) {
                startCountdown();
                return;
            } else {
                resetResendButton();
            }
        } else {
            resetResendButton();
        }

        // The message is parsed as JSON and its "error" field picks the toast; an empty message, a
        // missing field, unparseable text or an unlisted value all give the generic toast. For
        // example, {"error":"shield/frequent_requests"} shows regist_error_6001.
        String message = throwable.getMessage();
        if (TextUtils.isEmpty(message)) {
            showToast(dandelion.com.oray.dandelion.R.string.regist_error_6003);
            return;
        }
        try {
            JSONObject jObject = new JSONObject(message);
            String error = jObject.optString("error");
            if (TextUtils.isEmpty(error)) {
                showToast(dandelion.com.oray.dandelion.R.string.regist_error_6003);
                return;
            }
            if (error.equals("shield/is_virtual_mobile") || error.equals("shield/invalid_mobile")) {
                showToast(dandelion.com.oray.dandelion.R.string.regist_error_6004);
            } else if (error.equals("shield/frequent_requests")) {
                showToast(R.string.regist_error_6001);
            } else {

                showToast(dandelion.com.oray.dandelion.R.string.regist_error_6003);
            }
        } catch (JSONException e) {
            showToast(dandelion.com.oray.dandelion.R.string.regist_error_6003);
        }
    }


    /**
     * Maps elapsed seconds to seconds left: with mTime 60, 15 elapsed gives 45.
     */
    private Long toRemainingSeconds(Long elapsedSeconds) throws Exception {
        return (long) mTime - elapsedSeconds;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing message 120 stops the fallback from touching the binding after the fragment is
        // gone; the countdown is disposed for the same reason.
        if (handler != null) {
            handler.removeMessages(120);
        }

        RxUtils.disposeAll(mDisposable);
    }
}
