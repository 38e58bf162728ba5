/*
 * Registers a phone number against a WeChat token. The user enters a number and passes a slide
 * captcha. The captcha token, the number and the WeChat token from the fragment arguments then go
 * to SelleVikController.registerAccount. requestSmsCode checks the number, disables the get-SMS
 * button, shows or reloads the captcha dialog and arms an 8-second timeout on timeoutHandler. The
 * captcha callbacks cancel that timeout or reset the button. The button text doubles as state:
 * onRegisterFailed reads it, and startCountdown drives it from 60 down to 0.
 */
package dandelion.com.oray.dandelion.ui.fragment.login.sellevik;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.bean.FunctionPageResult;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;

import event.EventBus;

import app.util.RxUtils;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import app.dialog.SlideCaptchaDialog;
import app.dialog.DialogHelper;

import io.reactivex.disposables.Disposable;

import sellevik.ErrorMessageCallback;
import sellevik.SelleVikController;

import app.common2.InputValidator;

/**
 * 微信注册UI层
 */
public class SelleVikUI extends BaseUIView<SelleVikController, ErrorMessageCallback> implements ErrorMessageCallback {
    /**
     * 手机号输入框
     */
    public EditText mobileInput;
    /**
     * 验证码输入框
     */
    public EditText smsInput;
    /**
     * 倒计时按钮
     */
    public TextView getSmsButton;
    /**
     * 确定按钮
     */
    public TextView sureButton;
    /**
     * 微信的token
     */
    public String wechatToken;
    /**
     * rxjava的Disposable
     */
    public Disposable disposable;
    /**
     * Start value of the countdown; startCountdown takes countdownSeconds + 1 ticks and maps tick
     * i to countdownSeconds - i, so 60 shows 60, 59, ... 0.
     */
    public int countdownSeconds = 60;

    /**
     * Captcha dialog, null until the first requestSmsCode call creates it; later calls reload it,
     * and onRetry checks for null before showing it.
     */
    public SlideCaptchaDialog smsCountdown;

    /**
     * onVerified and onRetry remove the pending message 120 first, so the timeout cannot reset the
     * button after an answer; onSslError resets the button directly.
     */
    public SlideCaptchaDialog.SlideCaptchaCallback countdownListener = new SlideCaptchaDialog.SlideCaptchaCallback() {
        @Override
        public void onVerified(String token) {
            timeoutHandler.removeMessages(120);
            submitWechatRegister(token);
        }

        @Override
        public void onRetry() {
            timeoutHandler.removeMessages(120);
            if (smsCountdown != null) {

                // Shows the same dialog again without re-arming the timeout, so no 8-second limit
                // applies to this retry.
                smsCountdown.show();
            }
        }

        @Override
        public void onSslError() {
            resetSmsButton();
        }
    };


    /**
     * The bundle becomes the fragment arguments that initView reads KEY_WECHAT_TOKEN from and that
     * both back events pass on.
     */
    public static SelleVikUI newInstance(Bundle bundle) {
        SelleVikUI selleVikUI = new SelleVikUI();
        selleVikUI.setArguments(bundle);
        return selleVikUI;
    }

    /**
     * Does nothing unless the host activity is a MainPerActivity.
     */
    public final void setActivityLoading(boolean isLoading) {
        if (activity instanceof MainPerActivity) {
            ((MainPerActivity) activity).showLoading(isLoading);
        }
    }

    /**
     * An empty code shows a toast and sends nothing; the number itself is not checked here as it
     * is in requestSmsCode.
     */
    public final void submitRegister() {
        String sms = smsInput.getText().toString();
        if (TextUtils.isEmpty(sms)) {
            showToast(R.string.change_pwd_input_sms);
            return;
        }
        // The activity loading shown here is turned off in onRegisterFailed.
        setActivityLoading(true);
        presenter.requestVerifyCodeFor(mobileInput.getText().toString(), sms);
    }

    //发送验证码
    public final void requestSmsCode() {
        // The emptiness check runs first so an empty number gets its own toast rather than the
        // malformed-number one.
        if (TextUtils.isEmpty(mobileInput.getText().toString())) {
            showToast(R.string.input_phone_number);
            return;
        }
        if (!InputValidator.isPhoneValid(mobileInput)) {
            showToast(R.string.phone_num_error);
            return;
        }
        // The button stays disabled until one of these enables it again: the timeout, a captcha
        // SSL error, a failure while it still reads get_captcha or this waiting text, or the end
        // of the countdown.
        getSmsButton.setEnabled(false);
        if (smsCountdown == null) {
            smsCountdown = new SlideCaptchaDialog(activity, countdownListener);
        } else {
            smsCountdown.reload();
        }
        getSmsButton.setText(R.string.register_page_get_h5_token_desc);
        // If neither onVerified nor onRetry removes message 120 within 8000 ms, the handler built
        // in initView resets the button.
        timeoutHandler.sendEmptyMessageDelayed(120, 8000);
    }

    //获取验证码倒计时
    public void startCountdown() {
        showInitLoadView(false);
        // interval with zero initial delay emits 0 at once, so 60 appears immediately and 0 about
        // 60 seconds later.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(SelleVikUI.this.countdownSeconds + 1)
                .map(aLong -> SelleVikUI.this.countdownSeconds - aLong)
                .compose(RxUtils.observableTransformer())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can dispose the countdown; each call overwrites it, so
                        // only the latest countdown is disposed there.
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (getSmsButton != null) {
                            // Shows the number followed by the unit string, e.g. 45 and the unit
                            // on the sixteenth tick.
                            getSmsButton.setText(MessageFormat.format("{0}{1}", aLong, getString(R.string.change_pwd_get_sms_unit)));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // After the tick showing 0 the button reads regain and is enabled again.
                        if (getSmsButton != null) {
                            getSmsButton.setText(SelleVikUI.this.activity.getResources().getString(R.string.regain));
                            getSmsButton.setEnabled(true);
                        }
                    }
                });
    }

    //微信注册成功消息通知
    public void notifyBackSuccess() {
        // Posts the back event with both flags true and the original arguments; onBackPressed
        // posts the same event with both false.
        EventBus.post("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK", new FunctionPageResult(true,
                true,
                getArguments()));
    }

    /**
     * Restores both the enabled state and the get_captcha text that onRegisterFailed compares
     * against.
     */
    public final void resetSmsButton() {
        getSmsButton.setEnabled(true);
        getSmsButton.setText(R.string.get_captcha);
    }

    public final void submitWechatRegister(String tk) {
        // Hidden again by startCountdown, onRegisterFailed or showMessage.
        showInitLoadView(true);
        String account = mobileInput.getText().toString();
        presenter.registerAccount(account, wechatToken, tk);
    }

    public void onRegisterFailed(String msg) {
        String getSmsText = getSmsButton.getText().toString();
        // The button is reset only if it reads get_captcha or the token-request text. While the
        // countdown text is shown it stays disabled, and the countdown enables it when it ends.
        if (!TextUtils.isEmpty(getSmsText) && (getSmsText.equals(getString(R.string.get_captcha))
                || getSmsText.equals(getString(R.string.register_page_get_h5_token_desc)))) {
            resetSmsButton(); //allow to retry
        }
        // Clears both indicators: the init view from submitWechatRegister and the activity loading
        // from submitRegister.
        showInitLoadView(false);
        setActivityLoading(false);
        showToast(msg);
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_register_wechat_account;
    }

    @Override
    public ErrorMessageCallback getContract() {
        // The fragment implements ErrorMessageCallback itself and returns itself as the contract.
        return this;
    }

    @Override
    public SelleVikController createPresenter() {
        return new SelleVikController();
    }

    @Override
    public void initView(View view) {
        RelativeLayout g_head_5 = mView.findViewById(R.id.g_head_5);
        // The cast needs the header's parent to be a LinearLayout; the top margin moves the header
        // below the status bar.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) g_head_5.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        g_head_5.setLayoutParams(layoutParams);
        g_head_5.requestLayout();
        if (getArguments() != null) {
            wechatToken = getArguments().getString("KEY_WECHAT_TOKEN");
        }
        TextView title = mView.findViewById(R.id.tv_title);
        title.setText(R.string.register_wechat_mobile_register_check);
        mView.findViewById(R.id.fl_back).setOnClickListener(v -> onBackClick(v));
        mobileInput = mView.findViewById(R.id.et_input_mobile);
        smsInput = mView.findViewById(R.id.et_input_sms);
        getSmsButton = mView.findViewById(R.id.tv_get_sms);
        sureButton = mView.findViewById(R.id.tv_sure);
        getSmsButton.setOnClickListener(v -> onSmsClick(v));
        sureButton.setOnClickListener(v -> onSureClick(v));

        // the slide captcha did not answer in time: let the user ask again
        timeoutHandler = new Handler(msg -> {
            if (msg.what == 120) {
                resetSmsButton();
            }
            // Returning false lets the Handler's own handleMessage run as well; the only effect
            // here is the reset above.
            return false;
        });
    }

    @Override
    public void onBackPressed() {
        EventBus.post("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK", new FunctionPageResult(false, false, getArguments()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeoutHandler != null) {
            // Drops a pending timeout so it cannot reset the button after the fragment is
            // destroyed.
            timeoutHandler.removeMessages(120);
        }
        RxUtils.disposeAll(disposable);
    }

    @Override
    public void showMessage(String title) {
        showInitLoadView(false);
        DialogHelper.showSingleDialog(activity, getString(R.string.g_dialog_title), title, getString(R.string.know), null);
    }

    /**
     * Created in initView; requestSmsCode and the captcha callbacks use it, so initView has to run
     * before them.
     */
    public Handler timeoutHandler;

    @SensorsDataInstrumented
    private void onSureClick(View v) {
        submitRegister();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSmsClick(View v) {
        requestSmsCode();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
