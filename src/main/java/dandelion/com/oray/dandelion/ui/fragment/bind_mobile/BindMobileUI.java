/*
 * Lets the user bind a mobile number to the current account by entering the number and an SMS
 * code. Tapping the code text validates the number, disables the text and asks the presenter's
 * model to send a code. The anonymous contract then starts a 60-second countdown on success, or
 * resets the text on failure. Tapping bind validates both inputs and submits them; success writes
 * the number into the cached user info, fires the static listener and navigates back, while an
 * already-bound reply opens a dialog that can resubmit. The countdown's subscription is shared by
 * the timer, the reset and onDestroy.
 */
package dandelion.com.oray.dandelion.ui.fragment.bind_mobile;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.util.RxUtils;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import app.common2.AnalyticsUtils;
import app.common2.EventTracker;
import app.common2.InputValidator;
import app.dialog.DialogBuilder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

public class BindMobileUI extends BaseUIView<BindMobilePresenter, BindMobileContract> {

    public EditText mobileInput, authenCodeInput;
    public TextView captchaText;
    public Button bindButton;

    /**
     * Set in bindMobile before validation, so it holds the last attempted number; the success
     * callback and the already-bound retry both read it rather than the input box.
     */
    public String mobile;

    /**
     * Static, so one listener is shared by every instance and outlives the fragment; it stays set
     * until setListener replaces it, and a null listener just skips the notification.
     */
    public static BindSuccessListener listener;

    //60秒
    public int countdownSeconds = 60;
    /**
     * Stored in onSubscribe of the latest countdown and disposed by finishCountdown and onDestroy;
     * only the most recent countdown is kept here.
     */
    public Disposable subscription;

    @Override
    public BindMobilePresenter createPresenter() {
        return new BindMobilePresenter();
    }

    @Override
    public BindMobileContract getContract() {
        return new BindMobileContract() {

            @Override
            public void onSendCaptchaSuccess() {
                showToast(R.string.get_phone_captcha_ok);

                // The countdown starts only here, after the contract reports the code was sent,
                // not on the tap itself; the code box is cleared and focused so the new code can
                // be typed.
                startCountdown();
                if (authenCodeInput != null) {
                    authenCodeInput.setText("");
                    authenCodeInput.requestFocus();
                }
            }

            @Override
            public void onBindMobileSuccess() {

                showToast(R.string.bind_mobile_success);
                // The cached user info takes the number saved by bindMobile, so screens reading
                // that cache see the new number.
                UserInfoController.getInstance().getUserInfo().setMobile(BindMobileUI.this.mobile);

                if (null != listener) {
                    listener.onBindSuccess();
                }
                navigationBack();
            }

            @Override
            public void onSendCaptchaFail() {
                // Re-enables the code text that requestCaptcha disabled and disposes any running
                // countdown.
                finishCountdown();
            }

            // The confirm button resubmits with null as the second argument and the received
            // authenCode as the third, the reverse of the slots used by the normal submit in
            // bindMobile; cancel leaves through onBackPressed.
            @Override
            public void onMobileAlreadyBound(String authenCode, String vpnId) {
                String message = getString(R.string.binded_phone_vpnid_msg, vpnId) +
                        getString(R.string.cancel_other_vpnid_bind);
                DialogBuilder centerListDialog = new DialogBuilder(mActivity, R.layout.dialog_base_msg);
                centerListDialog.setTitle(R.string.cosy_tip);
                centerListDialog.setMessage(message);
                centerListDialog.setNegativeButton(R.string.cancel, (d, witch) -> {
                    EventTracker.trackClick("手机绑定","手机绑定_已绑定弹窗_取消");
                    onBackPressed();
                    SensorsDataAutoTrackHelper.trackDialog(d, witch);
                });
                centerListDialog.setPositiveButton(R.string.OK, (d, witch) -> {
                    EventTracker.trackClick("手机绑定","手机绑定_已绑定弹窗_确定");
                    showInitLoadView(true);
                    presenter.getModel().bindMobile(BindMobileUI.this.mobile, null, authenCode);
                    SensorsDataAutoTrackHelper.trackDialog(d, witch);
                });
                centerListDialog.show();

            }
        };
    }

    /**
     * Maps the tick index to seconds left; with countdownSeconds at 60, tick 0 gives 60 and tick
     * 60 gives 0.
     */
    private Long remainingSeconds(Long seconds) throws Exception {
        return countdownSeconds - seconds;
    }

    public final void startCountdown() {
        // interval emits 0, 1, 2 and so on, starting at once, and take(countdownSeconds + 1) stops
        // after 61 ticks, so the text shows 60 down to 0 and then completes.
        Observable.interval(0L, 1L, TimeUnit.SECONDS).take(countdownSeconds + 1).map(seconds -> this.remainingSeconds(seconds))
                .compose(RxUtils.observableTransformer()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                subscription = d;
            }

            @Override
            public void onNext(Long remaining) {
                Long countdown = remaining;
                if (captchaText != null) {
                    captchaText.setText(MessageFormat.format("{0}{1}", countdown, getString(R.string.change_pwd_get_sms_unit)));
                }

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                // Only completion makes the text tappable again, so no second code can be
                // requested while the countdown runs.
                if (captchaText != null) {
                    captchaText.setText(mActivity.getResources().getString(R.string.regain));
                    captchaText.setEnabled(true);
                }
            }
        });

    }

    public final void finishCountdown() {

        // Resets the length for the next countdown and restores the label before disposing, so the
        // text becomes usable even if no countdown was running.
        countdownSeconds = 60;
        if (captchaText != null) {
            captchaText.setText(mActivity.getResources().getString(R.string.regain));
            captchaText.setEnabled(true);
        }
        RxUtils.disposeAll(subscription);
    }

    /**
     * The listener is read when a bind succeeds, so it must be set before then to be notified.
     */
    public static void setListener(BindSuccessListener listener) {
        BindMobileUI.listener = listener;
    }

    @Override
    public void initView(View view) {

        ((TextView) mView.findViewById(R.id.tv_title)).setText(R.string.bind_mobile);

        mobileInput = (EditText) mView.findViewById(R.id.et_mobile);
        authenCodeInput = (EditText) mView.findViewById(R.id.et_authen_code);

        bindButton = (Button) mView.findViewById(R.id.g_button);
        bindButton.setText(R.string.affirm_bind);
        captchaText = (TextView) mView.findViewById(R.id.tv_get_phone_captcha);

        // Runs last because it dereferences bindButton and captchaText, which must already be
        // looked up.
        initListener();
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_bind_mobile;
    }

    @Override
    public void initListener() {

        mView.findViewById(R.id.fl_back).setOnClickListener(view -> {
            onBackClick(view);
        });

        bindButton.setOnClickListener(view -> {
            onBindClick(view);
        });

        captchaText.setOnClickListener(view -> {
            onCaptchaClick(view);
        });

    }
    @SensorsDataInstrumented
    private void onBackClick(View view) {
        navigationBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    @SensorsDataInstrumented
    private void onBindClick(View view) {
        bindMobile();
        EventTracker.trackClick("我的", "帐号绑定_绑定手机_确定");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    @SensorsDataInstrumented
    private void onCaptchaClick(View view) {
        requestCaptcha();
        EventTracker.trackClick("我的", "帐号绑定_绑定手机_获取验证码");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    /**
     * Checks run in order: empty number, invalid number, empty code, then network; the first
     * failure stops the submit, and only the first three show a toast from this method.
     */
    public final void bindMobile() {

        mobile = mobileInput.getText().toString();
        if (InputValidator.isEmpty(mobileInput)) {
            showToast(R.string.input_phone_number);
            return;
        }
        if (!InputValidator.isPhoneValid(mobileInput)) {
            showToast(R.string.phone_num_error);
            return;
        }
        if (InputValidator.isEmpty(authenCodeInput)) {
            showToast(R.string.input_authen_code);
            return;
        }
        if (!isNetworkConnected()) return;

        showInitLoadView(true);
        String authCode = authenCodeInput.getText().toString();
        // The normal submit passes the typed code as the second argument and null as the third.
        presenter.getModel().bindMobile(mobile, authCode, null);
        AnalyticsUtils.trackEvent(mActivity, "_bind_mobile");
    }

    public final void requestCaptcha() {
        if (!isNetworkConnected()) return;
        if (InputValidator.isEmpty(mobileInput)) {
            showToast(R.string.input_phone_number);
            return;
        }

        if (!InputValidator.isPhoneValid(mobileInput)) {
            showToast(R.string.phone_num_error);
            return;
        }

        // Disabled before the request so repeated taps cannot send again; finishCountdown on
        // failure or the countdown's completion re-enables it.
        captchaText.setEnabled(false);

        authenCodeInput.setText("");
        // A local copy is used, so the mobile field still holds the number from the last bind
        // attempt.
        String mobile = mobileInput.getText().toString();
        presenter.getModel().sendCaptcha(mobile);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the countdown so its callbacks stop updating views once the fragment is
        // destroyed.
        RxUtils.disposeAll(subscription);
    }

    /**
     * Called once for each successful bind, through the static field set by setListener.
     */
    public interface BindSuccessListener {
        void onBindSuccess();
    }
}
