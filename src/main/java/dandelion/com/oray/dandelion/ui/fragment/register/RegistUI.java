/*
 * Runs the account registration screen: it collects an account, password, phone number and SMS
 * captcha, checks them locally and sends them through the presenter's callback. To get an SMS
 * code, a slide captcha dialog is shown first. Its verified code starts the SMS request and a
 * 60-second countdown, where a Timer thread posts to a Handler that rewrites the button text each
 * second. Results come back through the ActionCallback from getContract. A success sets
 * registered, so leaving the screen first saves the user locally on an Rx pipeline. A policy
 * dialog shown on entry ticks the agree checkbox, and that checkbox gates the register button.
 */
package dandelion.com.oray.dandelion.ui.fragment.register;

import register.ActionCallback;
import register.RegisterPresenter;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.common.utils.BuildConfig;
import dandelion.com.oray.dandelion.utils.MD5;
import com.brivatia.common.utils.StatusBarUtil;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.bean.UserInfo;
import dandelion.com.oray.dandelion.database.local.LocalDateBase;
import dandelion.com.oray.dandelion.widget.EditTextView;

import io.reactivex.Flowable;

import g9.AgreementUrls;

import io.reactivex.disposables.Disposable;

import app.util.RxUtils;

import event.EventBus;

import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;

import app.dialog.PolicyDialog;
import app.dialog.SlideCaptchaDialog;

import app.common2.WebViewUtils;
import app.common2.AppUtils;
import app.common2.AnalyticsUtils;
import app.common2.InputValidator;
import app.common2.EventTracker;

/**
 * getContract builds the ActionCallback named by the second type parameter, and createPresenter
 * builds the RegisterPresenter named by the first.
 */
public class RegistUI extends BaseUIView<RegisterPresenter, ActionCallback> {

    public ImageView backButton;
    public ImageView passEyeButton;
    public Button registerButton;
    public EditTextView phoneEdit;
    public EditTextView captchaEdit;
    public TextView phoneCaptchaButton;
    public View phoneCaptchaLayout;
    public TextView captchaButton;
    public View phoneLayout;
    public View accountLayout;
    public EditTextView accountEdit;
    public EditTextView passwordEdit;
    /**
     * Read from the "ADD_ACCOUNT" argument in onCreate. It picks the back-navigation target and
     * decides whether a successful registration is stored in the local user table.
     */
    public boolean isAddAccount;
    /**
     * MSG_REFRESH_PHONE redraws phoneCaptchaButton, MSG_REFRESH redraws captchaButton, and
     * MSG_RESET_CAPTCHA restores the button after the slide captcha timeout.
     */
    private static final int MSG_REFRESH_PHONE = 10;
    private static final int MSG_REFRESH = 11;
    private static final int MSG_RESET_CAPTCHA = 120;
    /**
     * In resetCaptchaButton, the value 1 selects captchaButton and any other value selects
     * phoneCaptchaButton.
     */
    public int captchaType = 1;
    public Handler handler;
    public Timer captchaTimer;
    public TimerTask captchaTask;
    /**
     * Seconds left in the SMS countdown. Each timer tick lowers it by one, and resetCaptchaButton
     * puts it back to 60.
     */
    public int countdown = 60;
    /**
     * When true, an empty captcha field passes checkRegisterInput. The flag is also sent with the
     * register request.
     */
    public boolean captchaChecked = false;
    /**
     * Set only on result code 0. It switches onBackPressed to the save-then-navigate path.
     */
    public boolean registered;
    public SlideCaptchaDialog h5TokenHelper;
    public SlideCaptchaDialog.SlideCaptchaCallback tokenListener = new SlideCaptchaDialog.SlideCaptchaCallback() {
        @Override
        public void onVerified(String captchaCode) {
            // The pending 8-second reset is removed before the SMS countdown starts, so it cannot
            // restore the button halfway through the countdown.
            handler.removeMessages(MSG_RESET_CAPTCHA);
            requestSmsCaptcha(captchaCode);
        }

        @Override
        public void onRetry() {
            // Removing the timeout keeps the button disabled while the dialog is shown again;
            // onVerified or onSslError must then restore it.
            handler.removeMessages(MSG_RESET_CAPTCHA);

            if (h5TokenHelper != null) {
                h5TokenHelper.show();
            }
        }

        @Override
        public void onSslError() {
            // Restores the countdown and re-enables the button so the user can ask again.
            resetCaptchaButton();
        }
    };

    @Override
    public void initData() {
        // This first task posts MSG_REFRESH_PHONE, which drives phoneCaptchaButton. requestCaptcha
        // replaces it with a task that posts MSG_REFRESH.
        captchaTask = new TimerTask() {
            @Override
            public void run() {
                countdown--;
                handler.sendEmptyMessage(MSG_REFRESH_PHONE);
            }
        };
        // The Handler is bound to the looper of the thread that runs initData. Timer ticks arrive
        // on the Timer's own thread and are relayed here so the views are touched on that looper.
        handler = new Handler(this::handleMessage);
        EventTracker.onEvent("", "\u6ce8\u518c_\u8fdb\u5165\u6ce8\u518c\u754c\u9762");
        showPolicyDialog();
    }

    @Override
    public void initView(View bindView) {
        //ToolBar
        backButton = mView.findViewById(R.id.img_back);
        // The status bar is made transparent in setStatusBar, so the back button is pushed down by
        // its height. The cast requires the button's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) backButton.getLayoutParams();
        params.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        backButton.setLayoutParams(params);
        backButton.requestLayout();
        passEyeButton = mView.findViewById(R.id.img_pass_eye);
        //按钮
        registerButton = mView.findViewById(R.id.g_button);
        registerButton.setText(R.string.register);
        //手机号注册
        phoneEdit = mView.findViewById(R.id.et_phone_number2);
        phoneCaptchaLayout = mView.findViewById(R.id.fl_phone_captha2);
        captchaEdit = mView.findViewById(R.id.et_phone_captha2);
        phoneCaptchaButton = mView.findViewById(R.id.tv_get_phone_captcha);
        captchaButton = mView.findViewById(R.id.tv_get_phone_captcha2);
        //账号注册
        phoneLayout = mView.findViewById(R.id.ll_regist_phonenum);
        accountLayout = mView.findViewById(R.id.ll_regist_account);
        accountEdit = mView.findViewById(R.id.et_account2);
        passwordEdit = mView.findViewById(R.id.et_password2);
        final CheckBox agreeCheckBox = mView.findViewById(R.id.cb_agree);
        bindListeners(agreeCheckBox);
        // Selected means the password is visible. Changing the input type resets the cursor, so it
        // is moved back to the end: for "abc" the selection goes to 3.
        passEyeButton.setOnClickListener(v -> {
            passEyeButton.setSelected(!passEyeButton.isSelected());
            passwordEdit.setInputType(passEyeButton.isSelected() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            String text = passwordEdit.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
            }
        });
    }

    public final void bindListeners(final CheckBox agreeCheckBox) {
        registerButton.setOnClickListener(this::onRegisterClick);
        backButton.setOnClickListener(this::onBackClick);
        mView.findViewById(R.id.tv_user_protocol).setOnClickListener(this::onUserProtocolClick);
        mView.findViewById(R.id.tv_private_policy).setOnClickListener(this::onPrivacyPolicyClick);
        captchaButton.setOnClickListener(this::onCaptchaClick);
        // The register button starts disabled and is enabled only while the agree checkbox is
        // checked.
        setAgreeEnabled(false);
        agreeCheckBox.setOnCheckedChangeListener(this::onAgreeChecked);
    }

    private void onRegisterClick(View v) {
        checkRegisterInput();
    }

    /**
     * The checks run in order and stop at the first failure, each with its own toast: network,
     * account characters, account first and last characters, password against the account, phone,
     * then captcha. doRegister checks the password format once more before sending.
     */
    public final void checkRegisterInput() {
        if (!isNetworkConnected()) {
            return;
        }
        if (!InputValidator.isAccountValid(accountEdit)) {
            showToast(R.string.account_validate_error);
            return;
        }
        if (!InputValidator.isAccountEdgeValid(accountEdit)) {
            showToast(R.string.account_start_or_end_error);
            return;
        }
        String account = InputValidator.getText(accountEdit);
        if (!InputValidator.isPasswordValid(passwordEdit, account)) {
            showToast(R.string.set_password_error);
            return;
        }
        if (!InputValidator.isPhoneValid(phoneEdit)) {
            showToast(R.string.phone_num_error);
            return;
        }
        if (InputValidator.isEmpty(captchaEdit) && !captchaChecked) {
            showToast(R.string.captha_empty_error);
            return;
        }
        doRegister();
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onUserProtocolClick(View v) {
        showUserProtocol();
    }

    private void onPrivacyPolicyClick(View v) {
        showPrivacyPolicy();
    }

    private void onCaptchaClick(View v) {
        requestCaptcha(true);
    }

    private void onAgreeChecked(CompoundButton buttonView, boolean isChecked) {
        setAgreeEnabled(isChecked);
    }

    /**
     * Enables or disables the register button and logs the same tracking event either way.
     */
    public final void setAgreeEnabled(boolean enabled) {
        if (enabled) {
            registerButton.setEnabled(true);
            EventTracker.onEventWithValue("", "\u6ce8\u518c_\u7528\u6237\u534f\u8bae", "");
        } else {
            registerButton.setEnabled(false);
            EventTracker.onEventWithValue("", "\u6ce8\u518c_\u7528\u6237\u534f\u8bae", "");
        }
    }

    /**
     * Needs a non-empty, valid phone and a non-empty account. It prepares a new Timer and a
     * MSG_REFRESH task but does not schedule them; requestSmsCaptcha starts the ticks once the
     * slide captcha is verified.
     */
    public final void requestCaptcha(boolean wait) {
        if (isEditTextEmpty(phoneEdit, R.string.input_phone_number)) {
            return;
        }
        if (!InputValidator.isPhoneValid(phoneEdit)) {
            showToast(R.string.phone_num_error);
            return;
        }
        if (TextUtils.isEmpty(accountEdit.getText().toString())) {
            showToast(R.string.register_error_empty_account);
            return;
        }
        captchaTimer = new Timer();
        captchaTask = new TimerTask() {
            @Override
            public void run() {
                countdown--;
                Message msg = Message.obtain(handler);
                msg.what = MSG_REFRESH;
                msg.sendToTarget();
            }
        };
        captchaButton.setEnabled(false);
        // The dialog is built on the first request and reloaded on later ones, so one instance and
        // its listener are reused.
        if (h5TokenHelper == null) {
            h5TokenHelper = new SlideCaptchaDialog(activity, tokenListener);
        } else {
            h5TokenHelper.reload();
        }
        captchaButton.setText(R.string.register_page_get_h5_token_desc);
        // If neither onVerified nor onRetry removes it within 8000 ms, MSG_RESET_CAPTCHA
        // re-enables the button.
        handler.sendEmptyMessageDelayed(MSG_RESET_CAPTCHA, 8000L);
    }

    /**
     * When offline, it only restores the button. Otherwise it starts ticking at once, with a 0 ms
     * delay and a 1000 ms period, and sends the account, the phone field text and the slide
     * captcha code.
     */
    public final void requestSmsCaptcha(String captchaCode) {
        if (!isNetworkConnected()) {
            resetCaptchaButton();
            return;
        }
        // The 8-second reset may already have cancelled the timer and enabled the button
        captchaTimer.cancel();
        // A cancelled java.util.Timer rejects new tasks, so a fresh Timer is needed before
        // scheduling.
        captchaTimer = new Timer();
        captchaButton.setEnabled(false);
        captchaTimer.schedule(captchaTask, 0, 1000);
        String account = accountEdit.getText().toString();
        String areaCode = InputValidator.getText(phoneEdit);
        presenter.createCallback().requestMobileAuthCode(account, areaCode, captchaCode);
        EventTracker.onEvent("", "");
    }

    /**
     * Example: after 60 ticks countdown reaches 0, handleMessage calls this, countdown goes back
     * to 60, the timer stops and the button shows its original label again.
     */
    public final void resetCaptchaButton() {
        countdown = 60;
        if (captchaTimer != null) {
            captchaTimer.cancel();
        }
        if (captchaType == 1) {
            captchaButton.setText(R.string.get_authen_captcha);
            captchaButton.setEnabled(true);
        } else {
            phoneCaptchaButton.setText(R.string.get_authen_captcha);
            phoneCaptchaButton.setEnabled(true);
        }
    }

    private void showUserProtocol() {
        WebViewUtils.redirectUrl(AgreementUrls.getUrl(""), activity);
    }

    private void showPrivacyPolicy() {
        WebViewUtils.redirectUrl(AgreementUrls.getUrl(""), activity);
    }

    /**
     * Skipped when offline. Agreeing ticks the checkbox, which enables the register button through
     * onAgreeChecked. Disagreeing logs an event and leaves through onBackPressed.
     */
    public final void showPolicyDialog() {
        if (!isNetworkConnected()) return;

        new PolicyDialog(activity, R.layout.dialog_user_policy)
                .setOnUserProtocolClick(this::showUserProtocol)
                .setOnPrivacyPolicyClick(this::showPrivacyPolicy)
                .setOnDisagreeClick(this::onPolicyDisagree)
                .setOnAgreeClick(this::onPolicyAgree)
                .show();
    }

    private void onPolicyDisagree(DialogInterface dialog, int which) {
        EventTracker.onEvent("", "\u6ce8\u518c_\u9690\u79c1\u653f\u7b56_\u4e0d\u540c\u610f\u5e76\u9000\u51fa");
        onBackPressed();
    }

    private void onPolicyAgree(DialogInterface dialog, int which) {
        EventTracker.onEvent("", "\u6ce8\u518c_\u9690\u79c1\u653f\u7b56_\u540c\u610f");
        CheckBox checkBox = mView.findViewById(R.id.cb_agree);
        checkBox.setChecked(true);
    }

    /**
     * The loading view appears first and is hidden again if the password format fails. On a
     * successful send it stays up until onRegisterResult hides it.
     */
    public final void doRegister() {
        EventTracker.onEvent("", "");
        showInitLoadView(true);
        // Kept in fields because the success path reuses them for the login broadcast and for
        // saveLocalUser.
        account = InputValidator.getText(accountEdit);
        password = InputValidator.getText(passwordEdit);
        if (!InputValidator.isPasswordFormatValid(passwordEdit)) {
            showInitLoadView(false);
            showToast(R.string.password_format_error);
            return;
        }
        String captchaCode = InputValidator.getText(captchaEdit);
        // The phone field text is passed as region_code.
        String region_code = InputValidator.getText(phoneEdit);
        presenter.createCallback().requestAccountRegister(account, password, "6.17.0", captchaChecked, region_code, captchaCode);
        EventTracker.onEventWithValue("", "", "");
    }

    @Override
    public ActionCallback getContract() {
        // Forwards results to onRegisterResult and reset requests to resetCaptchaButton.
        return new ActionCallback() {
            @Override
            public void onResult(int result, String response) {
                onRegisterResult(result, response);
            }

            @Override
            public void onReset() {
                resetCaptchaButton();
            }
        };
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_regist;
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(activity, Color.TRANSPARENT);
        // Dark status bar icons are set only when BuildConfig.hasM() is true.
        if (BuildConfig.hasM()) {
            StatusBarUtil.setLightMode(activity);
        }
    }

    @Override
    public RegisterPresenter createPresenter() {
        return new RegisterPresenter();
    }

    public final void onRegisterResult(int code, String response) {
        // The loading view is hidden for every code. Codes other than 0, 1012 and 1014 get no
        // further handling.
        showInitLoadView(false);
        switch (code) {
            case 0:
                //注册成功
                showToast(R.string.regist_ok);
                registered = true;
                AnalyticsUtils.trackEvent(activity, "_register");
                EventTracker.onRegistered();
                // The account and password are broadcast only when the response is non-empty.
                if (!TextUtils.isEmpty(response)) {
                    EventBus.post("BROADCAST_REGIST_ACCOUNT_AND_LOGIN", account, password);
                }
                // With registered now true, this goes down the local-save path.
                onBackPressed();
                break;
            case 1012:
                showToast(R.string.regist_error_1012);
                // Moves focus to the captcha field so the user can re-enter the code.
                focusCaptcha();
                break;
            case 1014:
                showToast(R.string.regist_error_1014);
                focusCaptcha();
                break;
            default:
                break;
        }
    }

    public final void focusCaptcha() {
        captchaEdit.requestFocus();
    }

    @Override
    public void onBackPressed() {
        if (registered) {
            // The save runs through RxUtils' transformer. Success and error both end in
            // navigateToLogin, so a failed insert does not keep the user on this screen.
            disposable = Flowable.just(isAddAccount)
                    .map(this::saveLocalUser)
                    .compose(RxUtils.flowableTransformer())
                    .subscribe(this::onSaveSuccess, this::onSaveError);
        } else {
            // Without a registration, the user returns to the add-account screen or the login
            // screen, depending on isAddAccount.
            navigation2Fragment(isAddAccount ? R.id.addAccount : R.id.login, false);
        }
        EventTracker.onEvent("", "");
    }

    private void onSaveSuccess(Boolean isSaved) throws Exception {
        navigateToLogin();
    }

    private void onSaveError(Throwable e) throws Exception {
        navigateToLogin();
    }

    public final void navigateToLogin() {
        // In add-account mode, no navigation happens here after the save.
        if (!isAddAccount) {
            navigation2Fragment(R.id.login, false);
        }
    }

    /**
     * Receives isAddAccount. Only in that mode is a row inserted, holding the current time, the
     * account, the MD5 of the password and a flag of 1. Every path returns true.
     */
    private Boolean saveLocalUser(Boolean isAccount) throws Exception {
        if (isAccount) {
            UserInfo userInfo = new UserInfo(System.currentTimeMillis(), account, MD5.getMd5(password));
            userInfo.setIsOrayAccount(1);
            LocalDateBase.getInstance(activity).getUserInfoDao().insert(userInfo);
        }
        return true;
    }

    /**
     * Held so onDestroy can dispose the save pipeline.
     */
    public Disposable disposable;
    public String account;
    public String password;

    /**
     * Returning false lets the Handler's own handleMessage run after this callback. The null
     * checks cover ticks that arrive before the views are bound.
     */
    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH:
                if (captchaButton != null) {
                    captchaButton.setText(MessageFormat.format("{0}{1}", countdown, getString(R.string.change_pwd_get_sms_unit)));
                }
                // At zero the text briefly reads 0 plus the unit, then the reset restores the
                // original label.
                if (countdown == 0) {
                    resetCaptchaButton();
                }
                break;
            case MSG_REFRESH_PHONE:
                if (phoneCaptchaButton != null) {
                    phoneCaptchaButton.setText(MessageFormat.format("{0}{1}", countdown, getString(R.string.change_pwd_get_sms_unit)));
                }
                if (countdown == 0) {
                    resetCaptchaButton();
                }
                break;
            case MSG_RESET_CAPTCHA:
                resetCaptchaButton();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, isAddAccount keeps its default of false.
        if (bundle != null) {
            isAddAccount = bundle.getBoolean("ADD_ACCOUNT", false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消倒计时
        AppUtils.cancelTimer(captchaTimer, captchaTask);
        // Clears queued ticks and any pending 8-second reset, so none of them touch the views
        // after destruction.
        if (handler != null) {
            handler.removeMessages(MSG_REFRESH_PHONE);
            handler.removeMessages(MSG_REFRESH);
            handler.removeMessages(MSG_RESET_CAPTCHA);
        }
        // Disposing the save pipeline stops its callbacks from navigating after the fragment is
        // gone.
        RxUtils.disposeAll(disposable);
    }
}
