/*
 * Lets the user change the account's login phone number or email by requesting a verification code
 * and confirming it. Tapping get-code validates the field, runs a slide captcha through
 * SlideCaptchaDialog, and the captcha token goes to the presenter's sendVerifyCode. The presenter
 * reports back through the ChangeLoginView callbacks, which start a countdown, show errors, or
 * offer an unbind dialog. The fields disposable and handler are shared by the countdown and the
 * captcha timeout, and both restore the get-code button. Confirming sends the account and code to
 * changeLoginAccount.
 */
package dandelion.com.oray.dandelion.ui.fragment.modify_passwd.changeorayinfo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.common.wrapper.TextWatcherWrapper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;

import io.reactivex.Observable;
import io.reactivex.Observer;

import app.util.RxUtils;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import app.dialog.DialogBuilder;
import app.dialog.SlideCaptchaDialog;

import io.reactivex.disposables.Disposable;

import changelogin.ChangeLoginView;
import changelogin.ChangeLoginPresenter;

import app.common2.InputValidator;

/**
 * Acts both as the fragment and as the ChangeLoginView its presenter reports to; getContract
 * returns this same instance.
 */
public class ChangeOrayLoginMobileUI extends BaseUIView<ChangeLoginPresenter, ChangeLoginView> implements ChangeLoginView {

    public EditText mobileInput;

    public EditText smsInput;

    public TextView getSmsButton;

    public TextView sureButton;

    /**
     * Subscription of the running countdown; resetSmsButton and onDestroy dispose it so ticks stop
     * updating the button.
     */
    public Disposable disposable;
    /**
     * Carries message 120, the 8000 ms captcha timeout: onGetSmsClick posts it, the captcha
     * callbacks and onDestroy remove it.
     */
    public Handler handler;

    /**
     * Created on the first get-code tap and reloaded on later taps, so one dialog instance serves
     * the whole fragment.
     */
    public SlideCaptchaDialog smsCodeSender;

    public int countdownSeconds = 60;

    /**
     * True for phone mode and false for email mode; it picks the validator and prompts in
     * onGetSmsClick and is passed to the presenter.
     */
    public boolean isPhoneMode = true;

    @Override
    public void initView(View view) {
        // Pushes the header down by the status bar height so it is not drawn beneath the status
        // bar.
        RelativeLayout titleRl = mView.findViewById(R.id.g_head_5);
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleRl.getLayoutParams();
        titleParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        titleRl.setLayoutParams(titleParams);
        titleRl.requestLayout();

        String title = getArguments().getString("KEY_CHECK_TITLE", "");
        // Style 1, or a missing key, means phone mode; any other value turns the same input field
        // into an email field.
        isPhoneMode = getArguments().getInt("KEY_CHECK_STYLE", 1) == 1;
        ((TextView) mView.findViewById(R.id.tv_title)).setText(title);

        mView.findViewById(R.id.fl_back).setOnClickListener(this::onBackClick);

        mobileInput = mView.findViewById(R.id.et_input_mobile);

        smsInput = mView.findViewById(R.id.et_input_sms);
        getSmsButton = mView.findViewById(R.id.tv_get_sms);
        sureButton = mView.findViewById(R.id.tv_sure);
        getSmsButton.setOnClickListener(this::onGetSmsClick);
        sureButton.setOnClickListener(this::onSureClick);

        // Both watchers recompute the confirm button state after every edit of either field.
        mobileInput.addTextChangedListener(new TextWatcherWrapper() {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                refreshSureState();
            }
        });

        smsInput.addTextChangedListener(new TextWatcherWrapper() {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                refreshSureState();
            }
        });


        // Bound to the looper of the thread running initView; its only handled message, 120,
        // restores the get-code button.
        handler = new Handler(Looper.myLooper()) {

            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == 120) {
                    resetSmsButton();
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        // Stops the countdown and drops a pending timeout so neither touches the views of a
        // destroyed fragment.
        super.onDestroy();
        RxUtils.disposeAll(disposable);
        if (handler != null) {
            handler.removeMessages(120);
        }
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        navigationBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onGetSmsClick(View v) {
        // Checks run in order: empty field, then phone format in phone mode or email format in
        // email mode; each failure shows a toast and still records the click before returning.
        if (TextUtils.isEmpty(mobileInput.getText().toString())) {
            showToast(isPhoneMode ? R.string.input_phone_number : R.string.check_oray_style_input_email);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (isPhoneMode && !InputValidator.isPhoneValid(mobileInput)) {
            showToast(R.string.phone_num_error);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (!isPhoneMode && !InputValidator.isValidEmail(mobileInput.getText().toString())) {
            showToast(R.string.check_oray_style_email_wrong_style);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (smsCodeSender == null) {
            smsCodeSender = new SlideCaptchaDialog(activity, smsListener);
        } else {
            smsCodeSender.reload();
        }

        // The button stays disabled until the timeout, an SSL error, an SMS error or the end of
        // the countdown enables it again.
        getSmsButton.setEnabled(false);
        getSmsButton.setText(R.string.register_page_get_h5_token_desc);
        // Re-enables the button if the captcha gives no result in time
        handler.sendEmptyMessageDelayed(120, 8000);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSureClick(View v) {
        submitSmsCode();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Confirm is enabled only when both the account field and the code field are non-empty.
     */
    public final void refreshSureState() {
        String mobile = mobileInput.getText().toString();
        String sms = smsInput.getText().toString();
        sureButton.setEnabled(!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(sms));
    }

    @Override
    public void goBack() {
        navigationBack();
    }

    /**
     * The result arrives through the ChangeLoginView callbacks, most of which hide the loading
     * view shown here.
     */
    public final void submitSmsCode() {
        String sms = smsInput.getText().toString();

        if (TextUtils.isEmpty(sms)) {
            showToast(R.string.change_pwd_input_sms);
            return;
        }

        showInitLoadView(true);

        presenter.changeLoginAccount(mobileInput.getText().toString(), sms, isPhoneMode);
    }

    /**
     * Runs after a passed captcha and sends the code to whatever the account field holds at this
     * moment.
     */
    public final void bindWithToken(String h5Token) {
        showInitLoadView(true);
        String mobile = mobileInput.getText().toString();
        presenter.sendVerifyCode(mobile, h5Token);
    }

    @Override
    public void onSmsError(String error) {
        showInitLoadView(false);
        showToast(error);
        getSmsButton.setText(R.string.regain);
        getSmsButton.setEnabled(true);
    }

    @Override
    public void showForbiddenDialog() {
        showInitLoadView(false);
        new DialogBuilder(activity, R.layout.dialog_base_msg)
                .setTitle(R.string.change_oray_login_mobile_forbidden_title)
                .setMessage(getString(R.string.change_oray_login_mobile_forbidden_desc))
                .setNegativeButton(R.string.cancel)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    showInitLoadView(true);
                    presenter.requestUnbind(isPhoneMode);
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                })
                .show();
    }

    @Override
    public void showUnbindDialog() {
        showInitLoadView(false);
        new DialogBuilder(activity, R.layout.dialog_base_positive_msg)
                .setTitle(R.string.cosy_tip)
                .setMessage(R.string.change_oray_login_mobile_unbind_desc)
                .setPositiveButton(R.string.dialog_positive_ok_desc)
                .show();
    }

    @Override
    public void showError(String message) {
        showInitLoadView(false);
        showToast(message);
    }

    @Override
    public void startCountdown() {
        showInitLoadView(false);
        // interval emits 0, 1, 2 and so on once per second, starting at once; take(61) with map(60
        // - n) yields 60, 59 down to 0, so the label counts down over 60 seconds and onComplete
        // then restores the retry text.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(countdownSeconds + 1)
                .map(aLong -> countdownSeconds - aLong)
                .compose(RxUtils.observableTransformer())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (getSmsButton != null) {
                            getSmsButton.setText(MessageFormat.format("{0}{1}", aLong, getString(R.string.change_pwd_get_sms_unit)));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        if (getSmsButton != null) {
                            getSmsButton.setText(activity.getResources().getString(R.string.regain));
                            getSmsButton.setEnabled(true);
                        }
                    }
                });
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_change_oray_info;
    }

    @Override
    public ChangeLoginView getContract() {
        return this;
    }

    @Override
    public ChangeLoginPresenter createPresenter() {
        return new ChangeLoginPresenter();
    }

    /**
     * Captcha outcomes: a verified token cancels the timeout and requests the code, a retry
     * cancels the timeout and reopens the dialog, and an SSL error restores the button at once.
     */
    public SlideCaptchaDialog.SlideCaptchaCallback smsListener = new SlideCaptchaDialog.SlideCaptchaCallback() {

        @Override
        public void onVerified(String h5Token) {
            handler.removeMessages(120);
            bindWithToken(h5Token);
        }

        @Override
        public void onRetry() {
            handler.removeMessages(120);
            smsCodeSender.show();
        }

        @Override
        public void onSslError() {
            resetSmsButton();
        }
    };

    /**
     * Shared by the timeout message and the SSL error path; disposing first stops a running
     * countdown from overwriting the restored text.
     */
    public final void resetSmsButton() {
        RxUtils.disposeAll(disposable);
        getSmsButton.setText(R.string.regain);
        getSmsButton.setEnabled(true);
    }
}
