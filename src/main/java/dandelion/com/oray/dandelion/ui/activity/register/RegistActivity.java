/*
 * Runs the sign-up screen. A user registers either by phone number with an SMS captcha, or by
 * account name with a bound phone number or email. requestRegist runs the local checks and then
 * calls toRegist, which passes the fields on through p.getContract(); result codes come back into
 * handleCode through the View that getContract returns. Both captcha buttons share one Timer and
 * one time counter: a TimerTask lowers time each second and posts MSG_TIME or MSG_TIME2 to the
 * main-thread handler, which updates the label and calls stopCountDown at zero. registMode,
 * authType, isOpen and skip hold the state that clicks and animation callbacks switch.
 */
package dandelion.com.oray.dandelion.ui.activity.register;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.getui.gs.sdk.GsManager;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.BaseView;
import dandelion.com.oray.dandelion.dialog.UserPolicyDialog;
import dandelion.com.oray.dandelion.ui.activity.LoginRegistActivity;
import dandelion.com.oray.dandelion.ui.activity.WebActivity;
import dandelion.com.oray.dandelion.utils.DataUtils;
import dandelion.com.oray.dandelion.utils.SensorDataAnalytics;
import dandelion.com.oray.dandelion.utils.UIUtils;

import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity extends BaseView<RegisterPresenter, RegisterContract.View> implements View.OnClickListener,
        Animation.AnimationListener {
    private static final String TAG = "RegistActivity";
    private Button btn_regist;
    private TextView tv_authen_type;
    private ImageView iv_password_visable, iv_password_visable2;
    /**
     * Current visibility of each password field; onClick hands the old value to
     * UIUtils.isShowPassword and then flips it.
     */
    private boolean passwordVisable, passwordVisable2;
    private Animation animationOpen, animationClose;
    /**
     * True while the auth-type option label is shown. Only onAnimationEnd flips it, so it changes
     * when an open or close animation finishes, not when it starts.
     */
    private boolean isOpen;
    /**
     * 0 means the account is bound to a phone number, 1 to an email; changeAuthenTypeView sets it,
     * and account registration sends it as userType.
     */
    private int authType;
    private View ll_regist_phonenum;
    private TextView tv_get_phone_captcha, tv_get_phone_captcha2;
    private EditText et_phone_captha, et_phone_number, et_set_pwd,
            et_password, et_account, et_phone_captha2, et_phone_number2;
    private View ll_regist_account, fl_phone_captha2;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Only changRegistModel switches it between REGIST_PHONE and REGIST_ACCOUNT; it picks both the
     * checks in requestRegist and the request built in toRegist.
     */
    private int registMode = 0;//默认是手机号注册
    private static final int REGIST_PHONE = 0;
    private static final int REGIST_ACCOUNT = 1;
    private Handler handler;
    private ObjectAnimator objectAnimatorOpen, objectAnimatorClose;
    /**
     * Seconds left in the countdown, shared by both captcha buttons. The Timer thread lowers it
     * and the main thread reads it; only stopCountDown puts it back to 60.
     */
    private int time = 60;// 60s
    /**
     * Tells the handler which label to update: MSG_TIME for the phone panel's button, MSG_TIME2
     * for the account panel's.
     */
    private static final int MSG_TIME = 10;
    private static final int MSG_TIME2 = 11;
    /**
     * Set when the account-panel button shows the skip text and is tapped. It lets account
     * registration pass without a captcha and is sent as the isBind argument; nothing in this
     * class sets it back to false.
     */
    private boolean skip = false;
    private static final String SCREEN_NAME = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run before intData and showPolicyDialog, because the handler callback
        // and the dialog's positive button use views it looks up.
        setContent(R.layout.activity_regist);
        initView();
        intData();
        showPolicyDialog();
    }


    /**
     * Below API 23 the base status bar is kept. From 23 on the bar is painted white in light mode,
     * so its icons stay visible; getColor(int, Theme) also needs API 23.
     */
    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white, null), 0);
        StatusBarUtil.setLightMode(this);
    }

    /**
     * The dialog is shown only when a network is available. Its two links open WebActivity with a
     * page key under web_load_url. Declining closes the screen, and accepting shows the cursor in
     * the phone field.
     */
    private void showPolicyDialog() {
        if (!isNetworkConnected()) {
            return;
        }
        RegistActivity activity = RegistActivity.this;
        new UserPolicyDialog(this, R.layout.dialog_user_policy)
                .setPolicyClickListener(() -> {
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("web_load_url", "regist_privacy");
                    activity.startActivity(intent);
                })
                .setPrivateClickListener(() -> {
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("web_load_url", "privacy_policy");
                    activity.startActivity(intent);
                })
                .setNegativeButton(((dialog, which) -> {
                    activity.finish();
                }))
                .setPositiveButton(((dialog, which) -> {
                    et_phone_number.setCursorVisible(true);
                }))
                .show();
    }

    private void initView() {
        View headTitle = findViewById(R.id.ll_headtitle);
        btn_regist = (Button) findViewById(R.id.g_button);
        btn_regist.setText(R.string.register);
        TextView tv_other_way = (TextView) findViewById(R.id.tv_other_way);
        et_phone_number2 = (EditText) findViewById(R.id.et_phone_number2);
        fl_phone_captha2 = findViewById(R.id.fl_phone_captha2);
        et_phone_captha2 = (EditText) findViewById(R.id.et_phone_captha2);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_phone_captha = (EditText) findViewById(R.id.et_phone_captha);
        et_set_pwd = (EditText) findViewById(R.id.et_set_pwd);
        FrameLayout fl_password_visable = (FrameLayout) findViewById(R.id.fl_password_visable);
        iv_password_visable = (ImageView) findViewById(R.id.iv_password_visable);
        FrameLayout fl_password_visable2 = (FrameLayout) findViewById(R.id.fl_password_visable2);
        iv_password_visable2 = (ImageView) findViewById(R.id.iv_password_visable2);
        tv_get_phone_captcha = (TextView) findViewById(R.id.tv_get_phone_captcha);
        tv_get_phone_captcha2 = (TextView) findViewById(R.id.tv_get_phone_captcha2);
        //注册面板
        ll_regist_phonenum = findViewById(R.id.ll_regist_phonenum);
        ll_regist_account = findViewById(R.id.ll_regist_account);
        et_account = (EditText) findViewById(R.id.et_account2);
        et_password = (EditText) findViewById(R.id.et_password2);
        //切换认证方式
        ImageView iv_authen_type = (ImageView) findViewById(R.id.iv_authen_type);
        // Turns the arrow icon about its X axis, 0 to 180 degrees on open and back to 0 on close;
        // onAnimationStart sets the durations.
        objectAnimatorOpen = ObjectAnimator.ofFloat(iv_authen_type, "rotationX", 0F, 90F, 180F);
        objectAnimatorClose = ObjectAnimator.ofFloat(iv_authen_type, "rotationX", 180F, 90F, 0F);
        tv_authen_type = (TextView) findViewById(R.id.tv_authen_type);
        CheckBox cb_agree = (CheckBox) findViewById(R.id.cb_agree);
        // From API 23 on, the header is pushed down by the status bar height, to match the
        // coloured bar set in setStatusBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusBarHeight = UIUtils.getStatusBarHeight(this);
            UIUtils.setViewMargin(headTitle, 0, statusBarHeight, 0, 0);
        }
        initListener(tv_other_way, fl_password_visable, fl_password_visable2, cb_agree);
    }

    /**
     * All clickable views are routed to onClick; only the agreement checkbox gets its own
     * listener.
     */
    private void initListener(TextView tv_other_way, FrameLayout fl_password_visable, FrameLayout fl_password_visable2, CheckBox cb_agree) {
        btn_regist.setOnClickListener(this);
        findViewById(R.id.fl_back).setOnClickListener(this);
        findViewById(R.id.tv_user_protocol).setOnClickListener(this);
        findViewById(R.id.tv_private_policy).setOnClickListener(this);
        tv_other_way.setOnClickListener(this);
        fl_phone_captha2.setOnClickListener(this);
        fl_password_visable.setOnClickListener(this);
        fl_password_visable2.setOnClickListener(this);
        tv_get_phone_captcha.setOnClickListener(this);
        tv_get_phone_captcha2.setOnClickListener(this);
        iv_password_visable.setOnClickListener(this);
        iv_password_visable2.setOnClickListener(this);
        findViewById(R.id.fl_auth_type).setOnClickListener(this);
        tv_authen_type.setOnClickListener(this);
        // The register button is enabled only while the agreement box is checked. Checking gives
        // it a gradient from button_start to colorPrimary with radius 360, and unchecking gives it
        // the dark background; each change is logged.
        cb_agree.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                btn_regist.setEnabled(true);
                btn_regist.setBackground(UIUtils.getBgDrawable(
                        getResources().getColor(R.color.button_start),
                        getResources().getColor(R.color.colorPrimary), 360));
                //神策使用用户协议
                SensorDataAnalytics.sendSensorEvent("注册", "注册_用户协议", "选中");
            } else {
                btn_regist.setBackgroundResource(R.drawable.bg_button_dark);
                btn_regist.setEnabled(false);
                SensorDataAnalytics.sendSensorEvent("注册", "注册_用户协议", "取消");
            }
        });
    }

    /**
     * Loads the open and close animations with this activity as their listener, and creates the
     * handler that the countdown tasks post their ticks to.
     */
    private void intData() {
        animationOpen = AnimationUtils.loadAnimation(this, R.anim.switch_verify_open);
        animationOpen.setAnimationListener(this);
        animationClose = AnimationUtils.loadAnimation(this, R.anim.switch_verify_close);
        animationClose.setAnimationListener(this);
        timerTask = new TimerTask() {

            @Override
            public void run() {
                time--;
                handler.sendEmptyMessage(MSG_TIME);
            }
        };
        // The handler is created on the main thread, so its callback may touch views even though
        // the ticks come from the Timer thread. Returning false passes the message on to the
        // handler's own, empty handleMessage.
        handler = new Handler(msg -> {
            switch (msg.what) {
                case MSG_TIME:
                    if (tv_get_phone_captcha != null) {
                        // Shows the seconds left followed by the unit string: with time at 42 the
                        // label reads 42 plus R.string.second.
                        tv_get_phone_captcha.setText(MessageFormat.format("{0}{1}", time, getString(R.string.second)));
                    }
                    // At zero, stopCountDown resets the counter, restores the labels and cancels
                    // the timer.
                    if (time == 0) {
                        stopCountDown();
                    }
                    break;
                case MSG_TIME2:
                    if (tv_get_phone_captcha2 != null) {
                        tv_get_phone_captcha2.setText(MessageFormat.format("{0}{1}", time, getString(R.string.second)));
                    }
                    if (time == 0) {
                        stopCountDown();
                    }
                    break;
            }
            return false;
        });

        //注册浏览界面神策埋点
        SensorDataAnalytics.sendSensorEvent("注册", "注册_进入注册界面");
    }

    /**
     * The label of each captcha button still disabled by a countdown is restored. The account
     * button becomes "skip verification", and a tap then registers without a captcha.
     */
    private void stopCountDown() {
        // Reset first, so the next countdown starts again from 60.
        time = 60;
        // A label is restored only if a countdown disabled it; a label that is already enabled
        // keeps its text.
        if (!tv_get_phone_captcha.isEnabled()) {
            tv_get_phone_captcha.setText(context.getResources().getString(R.string.get_authen_captcha));
            tv_get_phone_captcha.setEnabled(true);
        }
        if (!tv_get_phone_captcha2.isEnabled()) {
            tv_get_phone_captcha2.setText(context.getResources().getString(R.string.skip_verification));
            tv_get_phone_captcha2.setEnabled(true);
        }
        // Cancelling stops further ticks. A cancelled java.util.Timer cannot schedule again, which
        // is why each request builds a new one.
        timer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_password_visable:
                //是否显示密码
                UIUtils.isShowPassword(passwordVisable, et_set_pwd, iv_password_visable);
                passwordVisable = !passwordVisable;
                break;
            case R.id.iv_password_visable2:
                //是否显示密码
                UIUtils.isShowPassword(passwordVisable2, et_password, iv_password_visable2);
                passwordVisable2 = !passwordVisable2;
                break;
            case R.id.g_button:
                //注册
                requestRegist();
                break;
            case R.id.fl_password_visable:
                // The larger frame forwards its tap to the icon, so the toggle logic lives only in
                // the icon's case.
                iv_password_visable.callOnClick();
                break;
            case R.id.fl_password_visable2:
                iv_password_visable2.callOnClick();
                break;
            case R.id.tv_user_protocol:
                // These open the same pages as the policy dialog's links, chosen by the
                // web_load_url key.
                Intent userProtosolIntent = new Intent(this, WebActivity.class);
                userProtosolIntent.putExtra("web_load_url", "regist_privacy");
                startActivity(userProtosolIntent);
                break;
            case R.id.tv_private_policy:
                Intent policyIntent = new Intent(this, WebActivity.class);
                policyIntent.putExtra("web_load_url", "privacy_policy");
                startActivity(policyIntent);
                break;
            case R.id.tv_get_phone_captcha:
                //获取验证码
                requestPhoneCaptcha();
                break;
            case R.id.tv_get_phone_captcha2:
                //获取验证码
                requestPhoneCaptcha2();
                break;
            case R.id.tv_other_way:
                //其它注册方式
                changRegistModel();
                break;
            case R.id.fl_auth_type:
                // Opens the option label when it is closed and closes it when it is open. The
                // label is clickable only while it opens or is shown; isOpen itself flips later,
                // in onAnimationEnd.
                if (!isOpen) {
                    tv_authen_type.setClickable(true);
                    tv_authen_type.clearAnimation();
                    tv_authen_type.startAnimation(animationOpen);
                } else {
                    tv_authen_type.setClickable(false);
                    tv_authen_type.startAnimation(animationClose);
                }
                break;
            case R.id.tv_authen_type:
                //选择认证方式
                changeAuthenTypeView();
                break;
            case R.id.fl_back:
                onBackPressed();
                //神策注册的返回
                SensorDataAnalytics.sendSensorEvent("注册", "注册_返回");
                break;

        }
    }

    /**
     * The option label names the type not in use, so tapping it switches to that type. For
     * example, a label reading phone sets authType to 0, gives the field the phone hint and shows
     * the captcha row; email hides the row. The option then closes.
     */
    private void changeAuthenTypeView() {
        boolean isPhone = TextUtils.equals(tv_authen_type.getText().toString(), getString(R.string.phone));
        authType = isPhone ? 0 : 1;
        et_phone_number2.setHint(isPhone ? R.string.phone : R.string.email);
        fl_phone_captha2.setVisibility(isPhone ? View.VISIBLE : View.GONE);
        tv_authen_type.startAnimation(animationClose);
        tv_authen_type.setClickable(false);
    }

    /**
     * Shows one panel, hides the other, flips registMode and logs the switch. A countdown already
     * running keeps going.
     */
    private void changRegistModel() {
        //切换注册方式
        if (registMode == REGIST_ACCOUNT) {
            ll_regist_phonenum.setVisibility(View.VISIBLE);
            ll_regist_account.setVisibility(View.GONE);
            registMode = REGIST_PHONE;
        } else {
            ll_regist_phonenum.setVisibility(View.GONE);
            ll_regist_account.setVisibility(View.VISIBLE);
            registMode = REGIST_ACCOUNT;
        }
        DandelionApplication.onEvent(context, "_register_more_type");
        //注册页面的切换注册方式神策埋点
        SensorDataAnalytics.sendSensorEvent("注册", "注册_更多方式");

    }

    /**
     * Stops at the first failing check with a toast and calls toRegist only when every check
     * passes. Each password is checked together with its panel's user name: the phone number or
     * the account name.
     */
    private void requestRegist() {
        if (!isNetworkConnected()) {
            return;
        }
        //校验数据合法性
        if (registMode == REGIST_PHONE) {
            //以手机号注册
            if (isEditTextEmpty(et_phone_number, R.string.input_phone_number)) {
                return;
            }
            if (!DataUtils.phoneNumberLocalValidate(et_phone_number)) {
                showToast(R.string.phone_num_error);
                return;
            }
            if (!DataUtils.passwordValidate(et_set_pwd, et_phone_number.getText().toString())) {
                showToast(R.string.set_password_error);
                return;
            }
            if (DataUtils.isEmpty(et_phone_captha)) {
                showToast(R.string.captha_empty_error);
                return;
            }
        } else if (registMode == REGIST_ACCOUNT) {
            //以帐号注册
            if (!DataUtils.accountNameLocalValidate(et_account)) {
                showToast(R.string.account_validate_error);
                return;
            }
            if (!DataUtils.passwordValidate(et_password, et_account.getText().toString())) {
                showToast(R.string.set_password_error);
                return;
            }
            // Phone binding needs a valid number and a captcha, unless skip is set; email binding
            // needs only a valid address.
            if (authType == 0) {
                if (!DataUtils.phoneNumberLocalValidate(et_phone_number2)) {
                    showToast(R.string.phone_num_error);
                    return;
                }
                if (DataUtils.isEmpty(et_phone_captha2) && !skip) {
                    showToast(R.string.captha_empty_error);
                    return;
                }
            } else {
                if (!DataUtils.isLegalEmail(et_phone_number2)) {
                    showToast(R.string.input_email_error);
                    return;
                }
            }
        }
        toRegist();
    }

    /**
     * Works like requestPhoneCaptcha for the account panel. The difference: once a countdown has
     * ended, the button reads skip_verification, and a tap sets skip and presses register instead
     * of asking for a code.
     */
    private void requestPhoneCaptcha2() {
        // The label's current text decides between skipping and requesting a code.
        if (tv_get_phone_captcha2.getText().equals(context.getResources().getString(R.string.skip_verification))) {
            skip = true;
            // callOnClick goes through onClick to requestRegist, so all the local checks still
            // run.
            btn_regist.callOnClick();
            return;
        }
        //校验手机号
        if (isEditTextEmpty(et_phone_number2, R.string.input_phone_number)) {
            return;
        }
        if (!DataUtils.phoneNumberLocalValidate(et_phone_number2)) {
            showToast(R.string.phone_num_error);
            return;
        }
        // Whichever button starts, a running countdown is stopped first and time goes back to 60,
        // so only one Timer at a time ticks the shared counter.
        if (timer != null) {
            stopCountDown();
        }
        // Delay 0 and period 1000 ms: the first tick runs at once, so the label reads 59 straight
        // away and reaches 0 after 60 ticks.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                time--;
                // Message.obtain(handler) targets the main-thread handler, so sendToTarget carries
                // the tick from the Timer thread to the UI.
                Message msg = Message.obtain(handler);
                msg.what = MSG_TIME2;
                msg.sendToTarget();
            }
        };
        timer.schedule(timerTask, 0, 1000);
        // Stays disabled until stopCountDown enables it again.
        tv_get_phone_captcha2.setEnabled(false);
        toGetPhoneCaptha();
    }

    /**
     * Checks the network and the phone field, restarts the countdown on the phone-panel button and
     * asks for an SMS code.
     */
    private void requestPhoneCaptcha() {
        if (!isNetworkConnected()) {
            return;
        }
        //校验手机号
        if (isEditTextEmpty(et_phone_number, R.string.input_phone_number)) {
            return;
        }
        if (!DataUtils.phoneNumberLocalValidate(et_phone_number)) {
            showToast(R.string.phone_num_error);
            return;
        }
        if (timer != null) {
            stopCountDown();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                time--;
                Message msg = Message.obtain(handler);
                msg.what = MSG_TIME;
                msg.sendToTarget();
            }
        };
        timer.schedule(timerTask, 0, 1000);
        tv_get_phone_captcha.setEnabled(false);
        toGetPhoneCaptha();
    }

    /**
     * Shows loading, then sends the current panel's fields on through p.getContract(). The device
     * id argument is filled from UIUtils.getVersionName. In account mode the captcha is read from
     * et_phone_captha2 even when email binding hides that row, and skip and authType are sent as
     * well.
     */
    private void toRegist() {
        String mDeviceId = UIUtils.getVersionName(context);
        showLoading();
        switch (registMode) {
            case REGIST_PHONE:
                DandelionApplication.onEvent(context, "_register_phone");
                String phoneNum = et_phone_number.getText().toString();
                String phonePwd = et_set_pwd.getText().toString();
                String phoneCaptcha = et_phone_captha.getText().toString();
                p.getContract().requestMobileRegister(phoneNum, phonePwd, mDeviceId, phoneCaptcha);
                //手机号注册埋点
                SensorDataAnalytics.sendSensorEvent("注册", "注册_注册", "手机");
                break;
            case REGIST_ACCOUNT:
                String account = et_account.getText().toString();
                String accountPwd = et_password.getText().toString();
                String emailCaptcha = et_phone_captha2.getText().toString();
                String phoneOrEmail = et_phone_number2.getText().toString();
                p.getContract().requestAccountRegister(account, accountPwd, mDeviceId, skip, authType, phoneOrEmail, emailCaptcha);
                //账号注册埋点
                SensorDataAnalytics.sendSensorEvent("注册", "注册_注册", "帐号");
                break;
        }
    }


    /**
     * The number comes from the panel that registMode selects, so one request serves both buttons.
     */
    private void toGetPhoneCaptha() {
        if (!isNetworkConnected()) {
            return;
        }
        String phone = (registMode == REGIST_PHONE ? et_phone_number : et_phone_number2).getText().toString();
        String deviceId = UIUtils.getVersionName(this);
        p.getContract().requestGetMobileAuthCode(deviceId,phone);
        //获取验证码的神策埋点
        SensorDataAnalytics.sendSensorEvent("注册", "注册_获取验证码");
    }

    /**
     * Each call builds a new adapter that routes result codes to handleCode and stop requests to
     * stopCountDown.
     */
    @Override
    public RegisterContract.View getContract() {
        return new RegisterContract.View() {
            @Override
            public void handleRegisterResponseCode(int code) {
                //注册请求结果处理
                handleCode(code);
            }

            @Override
            public void handleStopCountDown() {
                //停止计时器
                stopCountDown();
            }
        };
    }

    @Override
    public RegisterPresenter getPresenter() {
        return new RegisterPresenter();
    }

    /**
     * 0 means success: a toast, then a return to LoginRegistActivity with CLEAR_TOP so the
     * activities above it close, and three analytics calls. 1012 and 1014 show their own messages
     * and focus the captcha field of the current panel; other codes do nothing here.
     */
    private void handleCode(int code) {
        switch (code) {
            case 0:
                // 注册成功
                showToast(R.string.regist_ok);
                Intent toLogin = new Intent(context, LoginRegistActivity.class);
                toLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(toLogin);
                MobclickAgent.onEvent(this, "_register");
                GsManager.getInstance().onEvent("_register");
                //注册成功
                SensorDataAnalytics.registerSensor();
                break;
            case 1012:
                showToast(R.string.regist_error_1012);
                etAuthCodeRequestFocus();
                break;
            case 1014:
                showToast(R.string.regist_error_1014);
                etAuthCodeRequestFocus();
                break;
        }
    }

    private void etAuthCodeRequestFocus() {
        if (registMode == REGIST_ACCOUNT) {
            et_phone_captha2.requestFocus();
        } else {
            et_phone_captha.requestFocus();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so the analytics library can track the time this
        // screen is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Runs for both animations. isOpen still holds the old state here, so false means opening: the
     * label is shown and the arrow turns open; otherwise the arrow turns back. Both rotations last
     * 200 ms.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        if (!isOpen) {
            tv_authen_type.setVisibility(View.VISIBLE);
            objectAnimatorOpen.setDuration(200);
            objectAnimatorOpen.start();
        } else {
            objectAnimatorClose.setDuration(200);
            objectAnimatorClose.start();
        }
    }


    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // After closing, with isOpen true, the label hides; after opening it stays. Its text
        // becomes the type not in use: authType 0 shows email, 1 shows phone. isOpen flips last.
        tv_authen_type.setVisibility(isOpen ? View.GONE : View.VISIBLE);
        tv_authen_type.setText(authType == 0 ? R.string.email : R.string.phone);
        isOpen = !isOpen;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every queued message keeps a late tick from touching views after destroy; the
        // timer and its task are then handed to UIUtils.handleTimerCancel.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        UIUtils.handleTimerCancel(timer, timerTask);
    }
}
