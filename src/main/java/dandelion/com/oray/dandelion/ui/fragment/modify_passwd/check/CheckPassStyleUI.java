/*
 * Screen that verifies the user before a password change, either by the current password or by an
 * SMS code, switching between the two forms with tvChangeStyle. Tapping the submit button reads
 * the visible form and hands the trimmed input to CheckPassViewModel, which does the network work
 * and navigation. The fragment observes the view model's verifySuccessEvent; when it fires true
 * after an SMS request, startCountdown disables the resend label and counts it down. The
 * countdown's Disposable is kept in subscription, which toggleStyle and onDestroy use to cancel
 * it.
 */
package dandelion.com.oray.dandelion.ui.fragment.modify_passwd.check;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.util.ValidationUtils;
import app.common2.PrefsUtil;
import app.util.RxUtils;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseMvvmPerFragment;

import dandelion.com.oray.dandelion.databinding.FragmentForCheckPassStyleBinding;
import dandelion.com.oray.dandelion.utils.AppViewModelFactory;
import app.common2.EventTracker;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

public class CheckPassStyleUI extends BaseMvvmPerFragment<FragmentForCheckPassStyleBinding, CheckPassViewModel> {

    // true while the SMS code form is shown instead of the password form
    public boolean pwdStyleSelected = false;
    /**
     * Length of the resend countdown in seconds; startCountdown takes countdownSeconds + 1 ticks
     * so the label ends showing 0.
     */
    public int countdownSeconds = 60;
    /**
     * Holds the running countdown, set in onSubscribe; null until the first countdown starts.
     */
    public Disposable subscription;

    @Override
    public int onBindVariableId() {
        return 0;
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_check_pass_style;
    }

    @Override
    public void initView(View rootView) {
        binding.includeTitle.tvTitle.setText(R.string.change_pwd_title);
        binding.includeTitle.ivBack.setOnClickListener(this::onBackClick);

        // vpnUid and phone are read once here and captured by the click lambdas, so later
        // preference changes are not seen by this screen.
        String vpnUid = PrefsUtil.getString("sp_vpn_id", "");
        binding.tvAccount.setText("UID:" + vpnUid);

        binding.includeNext.btnSubmit.setText(R.string.change_pwd_next_step);
        binding.tvGetSms.setTextColor(getResources().getColor(R.color.app_colorPrimary));

        final String phone = PrefsUtil.getString("SP_MOMILE", "", mActivity);
        // Without a stored phone the style switch is hidden, so the SMS form can never be reached.
        if (TextUtils.isEmpty(phone)) {
            binding.tvChangeStyle.setVisibility(View.GONE);
        }
        binding.tvChangeStyle.setOnClickListener(v -> toggleStyle(phone, vpnUid, v));
        binding.includeNext.btnSubmit.setOnClickListener(this::onNextClick);
        binding.tvGetSms.setOnClickListener(v -> onSendSmsClick(phone, v));
        binding.ivShowPwd.setOnClickListener(this::onTogglePasswordVisibility);
    }

    @Override
    public void initViewObservable() {
        // Only SMS sending raises verifySuccessEvent, so this observer drives the resend
        // countdown.
        viewModel.getVerifySuccessEvent().observe(this, this::onStartCountdownEvent);
    }

    @Override
    public Class<CheckPassViewModel> onBindViewModel() {
        return CheckPassViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        // Passes the view model and model classes to the shared AppViewModelFactory instance.
        return AppViewModelFactory.getInstance().registerViewModel(CheckPassViewModel.class, CheckPassModel.class);
    }

    private void onBackClick(View v) {
        EventTracker.onEvent("我的", "修改密码_返回");
        onBackPressed();
    }

    private void onSendSmsClick(String phone, View v) {
        viewModel.requestSmsCode(phone);
    }

    /**
     * Only a true value starts the countdown; false is ignored.
     */
    private void onStartCountdownEvent(Boolean success) {
        if (success) {
            startCountdown();
        }
    }

    private void onTogglePasswordVisibility(View v) {
        binding.ivShowPwd.setSelected(!binding.ivShowPwd.isSelected());
        binding.etPassword.setInputType(binding.ivShowPwd.isSelected() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Changing the input type moves the caret, so it is put back at the end of any typed text;
        // empty text is skipped.
        if (!TextUtils.isEmpty(binding.etPassword.getText().toString())) {
            binding.etPassword.setSelection(binding.etPassword.getText().toString().length());
        }
    }

    private void onNextClick(View v) {
        // The flag picks which form's field is read; input that is blank after trimming shows a
        // toast and sends no request.
        if (pwdStyleSelected) {
            String vpnCode = binding.etSmsCode.getText().toString().trim();
            if (TextUtils.isEmpty(vpnCode)) {
                showToast(R.string.change_pwd_no_sms);
            } else {
                viewModel.verifySmsCode(vpnCode);
            }
        } else {
            String pwd = binding.etPassword.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                showToast(R.string.change_pwd_no_origin_pwd);
            } else {
                viewModel.verifyPassword(pwd);
            }
        }
    }

    private void toggleStyle(String momilePhone, String vpnUid, View v) {
        pwdStyleSelected = !pwdStyleSelected;
        binding.llPhoneStyle.setVisibility(pwdStyleSelected ? View.VISIBLE : View.GONE);
        binding.llPwdStyle.setVisibility(pwdStyleSelected ? View.GONE : View.VISIBLE);
        // Switching forms cancels any countdown and re-enables the resend label so the other form
        // starts fresh.
        RxUtils.disposeAll(subscription);
        binding.tvGetSms.setText(R.string.change_pwd_get_sms);
        binding.tvGetSms.setEnabled(true);

        binding.tvChangeStyle.setText(pwdStyleSelected ? R.string.change_pwd_change_pwd_style : R.string.change_pwd_change_phone_style);
        binding.tvAccount.setText(pwdStyleSelected ? ValidationUtils.maskMiddle(momilePhone) + getString(R.string.change_pwd_banding_phone) : "UID:" + vpnUid);
    }

    // Counts down from countdownSeconds to 0, one step per second
    private void startCountdown() {
        binding.tvGetSms.setEnabled(false);
        // Emits immediately, then every second; with countdownSeconds 60, take(61) yields ticks 0
        // to 60, mapped to 60, 59, ..., 0, after which onComplete restores the label.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(countdownSeconds + 1)
                .map(aLong -> countdownSeconds - aLong)
                .compose(RxUtils.observableTransformer())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        binding.tvGetSms.setTextColor(getResources().getColor(R.color.text_color_99));
                        binding.tvGetSms.setText(MessageFormat.format("{0}{1}", aLong, getString(R.string.change_pwd_get_sms_unit)));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        binding.tvGetSms.setText(R.string.regain);
                        binding.tvGetSms.setEnabled(true);
                        binding.tvGetSms.setTextColor(getResources().getColor(R.color.app_colorPrimary));
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick touches the binding after the fragment is destroyed.
        RxUtils.disposeAll(subscription);
    }
}
