/*
 * Lets the user confirm their account, either with an SMS code or with a password, before the
 * calling function page continues. initView reads KEY_CHECK_STYLE from the arguments, sets the
 * texts and wires the listeners. Each click hands its input to EntCheckViewModel. When the view
 * model emits a verified code, sendBackResult posts it on the EventBus under the same key that a
 * back press uses. Captcha results drive an Rx countdown on the captcha button; its Disposable is
 * kept in `disposable` and cancelled on style switch and in onDestroy.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.check;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseEntMvvmFragment;
import dandelion.com.oray.dandelion.bean.FunctionPageResult;
import dandelion.com.oray.dandelion.databinding.FragmentForEntCheckBinding;
import dandelion.com.oray.dandelion.utils.AppViewModelFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import event.EventBus;

import app.util.RxUtils;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

public class EntCheckUI extends BaseEntMvvmFragment<FragmentForEntCheckBinding, EntCheckViewModel> {
    /**
     * True shows the SMS group and hides the password group; only onStyleSwitchClick flips it.
     */
    public boolean isMobileMode = true;
    /**
     * Subscription of the running captcha countdown, set in onSubscribe; resetForm, onError and
     * onDestroy dispose it.
     */
    public Disposable disposable;
    /**
     * Length of the countdown in seconds; startCountdown takes countdownSeconds + 1 ticks, so the
     * button shows 60 down to 0.
     */
    public int countdownSeconds = 60;

    public EntCheckUI() {}

    @Override
    public void initListener() {
        mBinding.tvChangeStyle.setOnClickListener(this::onStyleSwitchClick);
        mBinding.imgBack.setOnClickListener(this::onBackClick);
        mBinding.tvSmsCheck.setOnClickListener(this::onSmsVerifyClick);
        mBinding.tvPasswordCheck.setOnClickListener(this::onPasswordVerifyClick);
        mBinding.tvGetCaptcha.setOnClickListener(this::onRequestCaptchaClick);
        mBinding.etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The password check button is enabled only while the field has text, and it
                // updates on every edit.
                mBinding.tvPasswordCheck.setEnabled(editable.length() > 0);
            }
        });
        mBinding.etSmsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule for the SMS check button; resetForm clears the field, which fires this
                // watcher and disables the button again.
                mBinding.tvSmsCheck.setEnabled(editable.length() > 0);
            }
        });
    }

    @SensorsDataInstrumented
    private void onStyleSwitchClick(View view) {
        isMobileMode = !isMobileMode;
        mBinding.tvChangeStyle.setText(isMobileMode ? R.string.ent_check_style_change_mobile_desc :
                R.string.ent_check_style_change_pwd_desc);
        mBinding.groupPasswordCheck.setVisibility(isMobileMode ? View.GONE : View.VISIBLE);
        mBinding.groupSmsCheck.setVisibility(isMobileMode ? View.VISIBLE : View.GONE);
        // Clears both inputs and stops any countdown, so a running countdown does not carry over
        // into the other style.
        resetForm();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSmsVerifyClick(View view) {
        String sms = mBinding.etSmsCode.getText().toString();
        // Empty input shows a toast and returns; the click is still tracked before returning, as
        // on the normal path.
        if (TextUtils.isEmpty(sms)) {
            showToast(R.string.change_pwd_input_sms);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        mViewModel.verifySmsCode(sms);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onPasswordVerifyClick(View view) {
        String password = mBinding.etPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.please_input_password);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        mViewModel.verifyPassword(password);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onRequestCaptchaClick(View view) {
        // Disabled at once so repeated taps can't send several requests. A captcha failure
        // re-enables it through resetCaptchaButton; success re-enables it when the countdown
        // completes.
        mBinding.tvGetCaptcha.setEnabled(false);
        mViewModel.requestCaptcha();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void sendBackResult(String code) {
        // The first flag is true here and false in onBackPressed. The original arguments are
        // echoed back, and the verified code rides along as params.
        FunctionPageResult result = new FunctionPageResult(true,
                false, getArguments());
        result.setParams(code);
        EventBus.post("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK", result);
    }

    /**
     * Args should carry KEY_CHECK_STYLE; with null args, initView returns before any listener is
     * attached.
     */
    public static Fragment newInstance(Bundle args) {
        Fragment fragment = new EntCheckUI();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_ent_check;
    }

    @Override
    public int onBindVariableId() {
        return 0;
    }

    @Override
    public Class<EntCheckViewModel> onBindViewModel() {
        return EntCheckViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        // Registers the ViewModel/Model pair so the factory can build EntCheckViewModel with an
        // EntCheckModel.
        return AppViewModelFactory.getInstance().registerViewModel(EntCheckViewModel.class, EntCheckModel.class);
    }

    @Override
    public void initView(View rootView) {
        // Without arguments nothing below runs: no texts, no listeners, no user info.
        if (getArguments() == null) {
            return;
        }
        // getInt yields 0 when the key is absent, so any value other than 1 (for example 0 or 2)
        // selects the WeChat texts.
        int checkStyle = getArguments().getInt("KEY_CHECK_STYLE");
        // This local only picks the title and description texts; the isMobileMode field, which
        // controls the visible input group, is not changed here.
        boolean isMobileMode = (checkStyle == 1);

        // Moves the back button below the status bar by setting its top margin to the status bar
        // height; the cast requires the button's parent to be a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mBinding.imgBack.getLayoutParams();
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(mActivity);
        params.topMargin = statusBarHeight;
        mBinding.imgBack.setLayoutParams(params);
        mBinding.imgBack.requestLayout();

        mBinding.tvStyleTitle.setText(isMobileMode ? R.string.ent_check_style_title_mobile :
                R.string.ent_check_style_title_wechat);
        mBinding.tvStyleDesc.setText(isMobileMode ? R.string.ent_check_style_unbind_mobile_desc :
                R.string.ent_check_style_unbind_wechat_desc);

        initListener();
        mBinding.tvUid.setText(getString(R.string.resource_module_otp_page_uid_title) + UserInfoController.getInstance().getUserInfo().getVpnid());
        // The style switch is shown only when the user has a mobile number; otherwise it is hidden
        // and the user can't toggle between the groups.
        if (!TextUtils.isEmpty(UserInfoController.getInstance().getUserInfo().getMobile())) {
            mBinding.tvMobile.setText(getString(R.string.ent_check_style_mobile, UserInfoController.getInstance().getUserInfo().getMobile()));
            mBinding.tvChangeStyle.setVisibility(View.VISIBLE);
        } else {
            mBinding.tvChangeStyle.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // A verified code goes straight to sendBackResult; a true captcha event starts the
        // countdown and a false one restores the button.
        mViewModel.getCodeEvent().observe(this, this::sendBackResult);
        mViewModel.getCaptchaSentEvent().observe(this, this::handleCountdownState);
    }

    private void handleCountdownState(Boolean isStart) {
        if (isStart) {
            startCountdown();
        } else {
            resetCaptchaButton();
        }
    }

    public final void resetForm() {
        // The countdown is disposed first so a pending tick can't overwrite the reset button text.
        // Clearing the fields also disables both check buttons through the text watchers.
        RxUtils.disposeAll(disposable);
        mBinding.tvGetCaptcha.setEnabled(true);
        mBinding.etPassword.setText("");
        mBinding.etSmsCode.setText("");
        mBinding.tvGetCaptcha.setText(R.string.get_authen_captcha);
    }

    /**
     * Used after a failed captcha request; leaves the inputs and any countdown untouched.
     */
    public final void resetCaptchaButton() {
        mBinding.tvGetCaptcha.setEnabled(true);
        mBinding.tvGetCaptcha.setText(R.string.get_authen_captcha);
    }

    // Ticks once a second, counting down from countdownSeconds to 0 on the captcha button
    public final void startCountdown() {
        // interval(0, 1s) emits 0 immediately, then 1, 2 and so on; take(61) keeps ticks 0..60,
        // which map to 60..0, so the last number appears about 60 s after the first.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(countdownSeconds + 1)
                .map(this::toRemainingSeconds)
                .compose(RxUtils.observableTransformer())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long seconds) {
                        // The label is the remaining seconds followed by a string resource, for
                        // example 42 then the suffix text.
                        mBinding.tvGetCaptcha.setText(MessageFormat.format("{0}{1}", seconds,
                                getResources().getString(R.string.mine_module_login_desc_check_sms_desc)));
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.disposeAll(disposable);
                    }

                    @Override
                    public void onComplete() {
                        // Runs after the 0 tick and lets the user request a new code.
                        mBinding.tvGetCaptcha.setText(R.string.mine_module_regain);
                        mBinding.tvGetCaptcha.setEnabled(true);
                    }
                });
    }

    private Long toRemainingSeconds(Long seconds) throws Exception {
        // Remaining seconds equal countdownSeconds minus the tick index: tick 0 gives 60, tick 60
        // gives 0.
        return countdownSeconds - seconds;
    }

    @Override
    public void onBackPressed() {
        // A back press reports through the same broadcast key as a successful check, with the
        // first flag false and no params, so the receiver handles both outcomes on one channel.
        EventBus.post("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK",
                new FunctionPageResult(false, false, getArguments()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer writes to mBinding once the fragment is destroyed.
        RxUtils.disposeAll(disposable);
    }
}
