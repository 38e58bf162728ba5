/*
 * Runs the login screen, which offers account-and-password login, phone SMS-code login and WeChat
 * authorization. Input is checked here and sent to LoginPresenter through p.getContract(). The
 * presenter answers through the anonymous LoginContract.View built in getContract. A normal login
 * runs handleRouterLogin → requestVistorLogin → handleVistorLoginResult → requestGetVpnInfo (or
 * requestCheckPrivacy) → handleGetVpnInfoResult → loginRequestComplete, which saves credentials
 * and flags to preferences, opens VpnMainActivity and finishes. isPhoneLoginType decides which
 * form is active, and username/password captured at submit time are reused when the login
 * completes; autoLogin replays stored state when the screen is created.
 */
package dandelion.com.oray.dandelion.ui.activity.login;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.BaseView;
import dandelion.com.oray.dandelion.dialog.BaseDialog;
import dandelion.com.oray.dandelion.helper.LoginUIHelper;
import dandelion.com.oray.dandelion.interfaces.IWXBindCompleteListener;
import dandelion.com.oray.dandelion.interfaces.IWXLoginListener;
import dandelion.com.oray.dandelion.ui.activity.FindPasswordActivity;
import dandelion.com.oray.dandelion.ui.activity.VpnMainActivity;
import dandelion.com.oray.dandelion.ui.activity.domainsetting.DomainSettingActivity;
import dandelion.com.oray.dandelion.ui.activity.wechatbind.WeChatBindAccountActivity;
import dandelion.com.oray.dandelion.ui.activity.wechatregister.WeChatRegistAccountActivity;
import dandelion.com.oray.dandelion.utils.DataUtils;
import dandelion.com.oray.dandelion.utils.KeyboardUtils;
import dandelion.com.oray.dandelion.utils.LogManager;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.MD5;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.SensorDataAnalytics;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;
import dandelion.com.oray.dandelion.utils.UIUtils;
import dandelion.com.oray.dandelion.utils.WebPackageUtils;
import dandelion.com.oray.dandelion.widget.EditTextView;
import dandelion.com.oray.dandelion.wxapi.WXEntryActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import app.codec.KeystoreCipher;

/**
 * 登录页面
 */
public class LoginActivity extends BaseView<LoginPresenter, LoginContract.View> implements View.OnClickListener,
        IWXLoginListener, IWXBindCompleteListener {
    /**
     * Log tag used only by onApiException.
     */
    private static final String TAG = LoginActivity.class.getSimpleName();
    private EditTextView etAccount, etPassword, etPhone, etAuthenCode;
    private TextView getAuthenCode, tvLoginType;
    private ImageView ivPassword, ivLoginType;
    /**
     * isAutoLogin is set by autoLogin and makes startSaveLog skip its permission request;
     * isSendCode decides which toast phoneLogin shows for an empty code; passwordVisable holds the
     * state before each toggle.
     */
    private boolean passwordVisable, isAutoLogin, isSendCode;
    private Button btnLogin;
    /**
     * username and password are captured in handleRouterLogin and read again in
     * handleVistorLoginResult and loginRequestComplete; vpnId comes from handleGetVpnId or from an
     * error JSON and is shown in the VPN-bound dialog.
     */
    private String username, password, vpnId;
    /**
     * Countdown length in seconds: interval emits timeCount + 1 values, from 60 down to 0, and
     * stopCountDown resets it to 60.
     */
    private int timeCount = 60;
    /**
     * Created in initData on the main thread, so it posts work to the main looper.
     */
    private Handler mHandler;
    /**
     * Stored in onSubscribe so that stopCountDown and onDestroy can stop the countdown.
     */
    private Disposable mTimerDisposable;
    private ObjectAnimator objectAnimatorBootView;
    private View bootView;
    private LinearLayout llAccountLogin, llPhoneLogin;
    /**
     * False by default, which shows the account form; changeLoginTypeView toggles it and autoLogin
     * may set it to true.
     */
    private boolean isPhoneLoginType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_login);
        // The order matters: initView must run before initData, whose animator uses bootView, and
        // before autoLogin, which fills the fields and clicks btnLogin. autoLogin must run before
        // startSaveLog, which reads isAutoLogin.
        initView();
        initData();
        autoLogin();
        startSaveLog();
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // getColor(int, Theme) and a light status bar both need API 23, so older devices keep the
        // base status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.white, null), 0);
            StatusBarUtil.setLightMode(this);
        }
    }

    public void startSaveLog() {
        // Skipped once autoLogin has started an automatic login; otherwise LogManager is
        // initialized only if storage permission is granted, and a denial is ignored.
        if (isAutoLogin) {
            return;
        }
        AndPermission.with(this).runtime().permission(Permission.Group.STORAGE).onGranted( p ->
            LogManager.getDefault().init()
        ).onDenied(permission ->
                   {
                       // 权限被拒绝
                   }
        ).start();
    }

    /**
     * Looks up the views and sends every clickable control to onClick; on API 23+ the title bar is
     * pushed down by the status-bar height to match setStatusBar.
     */
    private void initView() {
        View llTitle = findViewById(R.id.ll_headtitle);
        bootView = findViewById(R.id.bootview);
        ((Button) findViewById(R.id.g_button)).setText(R.string.login);
        ((ImageView) findViewById(R.id.iv_setting)).setImageDrawable(getResources().getDrawable(R.drawable
                .setting_login));

        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        etPhone = findViewById(R.id.et_phone);
        etAuthenCode = findViewById(R.id.et_phone_captha);
        getAuthenCode = findViewById(R.id.tv_get_captcha);
        ivPassword = findViewById(R.id.iv_password_visable);
        TextView tvForgetPassword = findViewById(R.id.tv_forget_password);
        // The same g_button whose text is set to the login string above.
        btnLogin = findViewById(R.id.g_button);
        tvLoginType = findViewById(R.id.tv_login_type);
        ivLoginType = findViewById(R.id.iv_login_type);
        llAccountLogin = findViewById(R.id.ll_account_password);
        llPhoneLogin = findViewById(R.id.ll_phone_type);
        getAuthenCode.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        findViewById(R.id.fl_back).setOnClickListener(this);
        findViewById(R.id.fl_setting).setOnClickListener(this);
        findViewById(R.id.fl_password_visable).setOnClickListener(this);
        findViewById(R.id.ll_wechat).setOnClickListener(this);
        findViewById(R.id.ll_login_type).setOnClickListener(this);
        //沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            UIUtils.setViewMargin(llTitle, 0, UIUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    private void initData() {
        mHandler = new Handler();
        WebPackageUtils.checkWebPackage(getApplication());
        // Registers this activity with the WeChat auth, bind and register screens, so that auth
        // codes reach onWXLoginCallBack and finished binds reach onWXBindComplete.
        WXEntryActivity.setAuthListener(this::onWXLoginCallBack);
        WeChatBindAccountActivity.setWXBindCompleteListener(this);
        WeChatRegistAccountActivity.setWXBindListener(this);

        // 底部切入动画
        objectAnimatorBootView = ObjectAnimator.ofFloat(bootView, "translationY", UIUtils.dp2px(500, context), 0);
        // Slides bootView up from 500dp below to its place over 200 ms; onDestroy cancels the
        // animator.
        objectAnimatorBootView.setDuration(200);
        objectAnimatorBootView.start();
        SensorDataAnalytics.sendSensorEvent("登录", "登录_登录界面");
    }

    @Override
    public void onClick(View v) {
        // Every id here was wired in initView.
        switch (v.getId()) {
            case R.id.fl_back:
                onBackPressed();
                SensorDataAnalytics.sendSensorEvent("登录", "登录_返回");
                break;
            case R.id.tv_get_captcha:
                getAuthenCode();
                break;
            // 显示密码
            case R.id.fl_password_visable:
                // Receives the state before the flip, so the helper switches the field from that
                // state; the flag is inverted afterwards.
                UIUtils.isShowPassword(passwordVisable, etPassword, ivPassword);
                passwordVisable = !passwordVisable;
                break;
            case R.id.fl_setting:
                UIUtils.startActivity(LoginActivity.this, DomainSettingActivity.class);
                break;
            case R.id.g_button: // 登录
                // One button serves both forms, and the flag picks which checks run before
                // handleRouterLogin.
                if (isPhoneLoginType) {
                    phoneLogin();
                } else {
                    accountLogin();
                }
                break;
            case R.id.ll_wechat:
                // In privatization mode WeChat login and forgot-password return early, with no
                // navigation and no analytics event.
                if (UIUtils.isPrivatization(this)) {
                    return;
                }
                UIUtils.wxLogin(this);
                SensorDataAnalytics.sendSensorEvent("登录", "登录_切换登录", "微信登录");
                break;
            case R.id.ll_login_type:
                changeLoginTypeView();
                break;
            case R.id.tv_forget_password:
                if (UIUtils.isPrivatization(this)) {
                    return;
                }
                UIUtils.startActivity(LoginActivity.this, FindPasswordActivity.class);
                SensorDataAnalytics.sendSensorEvent("登录", "登录_忘记密码");
                break;
        }
    }

    /**
     * Toggles between the two forms; switching to phone login is blocked in privatization mode,
     * but switching back to account login always works.
     */
    private void changeLoginTypeView() {
        if (isPhoneLoginType) {
            llAccountLogin.setVisibility(View.VISIBLE);
            llPhoneLogin.setVisibility(View.GONE);
            tvLoginType.setText(getString(R.string.phone_login));
            ivLoginType.setImageDrawable(getResources().getDrawable(R.drawable.note));
            isPhoneLoginType = false;
            SensorDataAnalytics.sendSensorEvent("登录", "登录_切换登录", "帐号密码");
        } else {
            if (UIUtils.isPrivatization(this)) {
                return;
            }
            llPhoneLogin.setVisibility(View.VISIBLE);
            llAccountLogin.setVisibility(View.GONE);
            tvLoginType.setText(getString(R.string.account_login));
            ivLoginType.setImageDrawable(getResources().getDrawable(R.drawable.account));
            isPhoneLoginType = true;
            SensorDataAnalytics.sendSensorEvent("登录", "登录_切换登录", "短信验证码");
        }
    }

    /**
     * Used by autoLogin; unlike changeLoginTypeView it does not change ivLoginType or
     * isPhoneLoginType, so the caller sets the flag itself.
     */
    private void showPhoneLoginView() {
        llPhoneLogin.setVisibility(View.VISIBLE);
        llAccountLogin.setVisibility(View.GONE);
        tvLoginType.setText(getString(R.string.account_login));
    }

    /**
     *  获取手机验证码
     */
    private void getAuthenCode() {
        // Checks the network, a non-empty number and the local format in that order, each failing
        // case returning early.
        if (!isNetworkConnected()) {
            return;
        }
        if (isEditTextEmpty(etPhone, R.string.input_phone_number)) {
            return;
        }
        if (!DataUtils.phoneNumberLocalValidate(etPhone)) {
            showToast(R.string.phone_num_error);
            return;
        }
        // Clears any old code and disables the button until the presenter answers;
        // handleGetPhoneAuthCodeException either starts the countdown (code 204) or re-enables it
        // through stopCountDown.
        etAuthenCode.setText("");
        getAuthenCode.setEnabled(false);
        //请求
        String phone = DataUtils.getEditText(etPhone);
        p.getContract().requestGetPhoneAuthCode(phone);
        SensorDataAnalytics.sendSensorEvent("登录", "登录_获取验证码");
    }

    private void phoneLogin() {
        if (!isNetworkConnected()) {
            return;
        }
        // 判断手机号是否为空
        if (isEditTextEmpty(etPhone, R.string.input_phone_number)) {
            return;
        }
        // 判断验证码是否为空
        if (DataUtils.isEmpty(etAuthenCode)) {
            // Before any code has been sent the user is told to request one; after a send they are
            // told to type it.
            if (isSendCode) {
                showToast(R.string.input_authen_code);
            } else {
                showToast(R.string.please_get_authen_captcha);
            }
            return;
        }
        // 验证手机号是否合法
        if (!DataUtils.phoneNumberLocalValidate(etPhone)) {
            showLongToast(R.string.phone_num_error);
            return;
        }
        // 处理登录
        handleRouterLogin();
    }

    private void accountLogin() {
        if (!isNetworkConnected()) {
            return;
        }
        //判断用户名和密码是否为空
        if (etAccount.length() == 0 || etPassword.length() == 0) {
            showToast(R.string.login_null_error);
            return;
        }
        handleRouterLogin();
    }

    /**
     * 处理登录逻辑
     */
    private void handleRouterLogin() {
        // Both account fields are read in either mode; in phone mode username is replaced by the
        // phone number, and the password field is whatever it holds.
        KeyboardUtils.hideSoftInput(btnLogin);
        username = DataUtils.getEditText(etAccount);
        password = DataUtils.getEditText(etPassword);
        String authenCode = DataUtils.getEditText(etAuthenCode);
        if (isPhoneLoginType) {
            username = DataUtils.getEditText(etPhone);
            DandelionApplication.onEvent(context, "_login_account_password");
            SensorDataAnalytics.sendSensorEvent("登录", "登录_登录", "手机");

        } else {
            // Account mode clears phone_login right away, while phone mode writes it only after
            // success in loginRequestComplete.
            SpUtils.putBoolean("phone_login", false, getApplication());
            DandelionApplication.onEvent(context, "_login_sms_authcode");
            SensorDataAnalytics.sendSensorEvent("登录", "登录_登录", "帐号");
        }
        // Clearing this flag keeps the next autoLogin from restarting WeChat login after a manual
        // login.
        SpUtils.putBoolean("WECHAT_LOGIN", false, getApplication());
        showLoading();
        // The password is sent as its MD5 digest, and the SMS code is sent in both modes.
        p.getContract().requestVistorLogin(username, MD5.getMd5(password), authenCode, isPhoneLoginType);
    }

    /**
     * 处理游客登录时出错的异常
     *
     * @param apiException
     */
    private void handVisitLoginException(ApiException apiException) {
        // Maps each server error code to a toast; two codes also move focus to the SMS-code field,
        // and any code not listed shows connect_server_error.
        switch (apiException.getCode()) {
            case 400024:
                showToast(R.string.authen_code_error);
                etAuthenCode.requestFocus();
                break;
            case 400026:
                showToast(R.string.please_get_authen_captcha);
                etAuthenCode.requestFocus();
                break;
            case 401001:
                showToast(R.string.login_error_name_pwd);
                break;
            case 400047:
                showToast(R.string.mobile_unbinded);
                break;
            case 404008:
                showToast(R.string.no_vpnid);
                break;
            case 400057:
                try {
                    // For this code the exception message is parsed as JSON; for example
                    // {"vpnid":"abc"} sets vpnId to abc for the dialog, and a parse failure only
                    // prints the stack trace without any toast.
                    JSONObject json = new JSONObject(apiException.getMessage());
                    vpnId = json.getString("vpnid");
                    showVpnMacErrorDialog();
                } catch (Exception jsonException) {
                    jsonException.printStackTrace();
                }
                break;
            case 401003:
                showToast(R.string.wechat_authorization_fail);
                break;
            case 400035:
                // This code opens LoginUIHelper's login-error dialog instead of a toast.
                LoginUIHelper.showLoginErrorDialog(this);
                break;
            default:
                showToast(R.string.connect_server_error);
                break;
        }
    }

    /**
     * 登录请求完成
     * 保存登录信息并进入主界面
     */
    private void loginRequestComplete() {
        // 保存帐户名和密码
        getSP().edit().putString("sp_login_account", username).apply();
        // The password is stored encrypted through KeystoreCipher for autoLogin, and an MD5 copy
        // goes to sp_vpn_password only when it is not empty. The two flags below make the next
        // launch log in automatically and restore the chosen form. finish() keeps this screen off
        // the back stack.
        getSP().edit().putString("sp_login_pwd", KeystoreCipher.encrypt(password)).apply();
        if (!TextUtils.isEmpty(password)) {
            SpUtils.putString("sp_vpn_password", MD5.getMd5(password), getApplication());
        }
        SpUtils.putBoolean("intent_setting_auto_login", true, getApplication());
        SpUtils.putBoolean("phone_login", isPhoneLoginType, getApplication());
        UIUtils.startActivity(LoginActivity.this, VpnMainActivity.class);
        SensorDataAnalytics.loginSensor();
        finish();
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        // intent_setting_auto_login defaults to true when absent. The local isAutoLogin shadows
        // the field, which is set only when a login is actually triggered.
        boolean isWeChatLogin = SpUtils.getBoolean("WECHAT_LOGIN", false, getApplication());
        boolean isAutoLogin = SpUtils.getBoolean("intent_setting_auto_login", true, getApplication());
        boolean isPhoneLogin = SpUtils.getBoolean("phone_login", false, getApplication());
        // A stored WeChat login restarts WeChat authorization without touching the forms.
        if (isWeChatLogin && isAutoLogin) {
            this.isAutoLogin = true;
            UIUtils.wxLogin(this);
        } else {
            String account;
            account = getSP().getString("sp_login_account", null);
            String pwd = KeystoreCipher.decrypt(getSP().getString("sp_login_pwd", null));
            // For example, after an account login the flags are (false, true, false) and both
            // values are present, so the fields are filled and performClick runs onClick →
            // accountLogin.
            if (account != null && pwd != null && !isPhoneLogin) {
                etAccount.setText(account);
                etPassword.setText(pwd);
                if (isAutoLogin) {
                    this.isAutoLogin = true;
                    btnLogin.performClick();
                }
            } else if (account != null && isPhoneLogin) {
                isPhoneLoginType = true;
                etAccount.setText(null);
                etPassword.setText(null);
                showPhoneLoginView();
                etPhone.setText(account);
            }
        }
    }

    private void interval() {
        // Emits at once and then every second; take(61) with map(60 - l) gives 60, 59, … 0, and
        // completion then shows the regain text and re-enables the button.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(timeCount + 1)
                // 转换为剩余秒数
                .map((l) -> timeCount - l)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so the countdown can be cancelled before it completes.
                        mTimerDisposable = d;
                    }

                    @Override
                    public void onNext(Long value) {
                        if (getAuthenCode != null) {
                            // Shows the remaining seconds followed by the localized seconds
                            // suffix, e.g. "42" plus that string.
                            getAuthenCode.setText(MessageFormat.format("{0}{1}", value, getString(R.string.second)));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        if (getAuthenCode != null) {
                            getAuthenCode.setText(context.getResources().getString(R.string
                                    .regain));
                            getAuthenCode.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Used when the code request fails: it resets the counter and the sent flag, restores the
     * get-code text, re-enables the button and disposes any running timer.
     */
    private void stopCountDown() {
        timeCount = 60;
        isSendCode = false;
        if (getAuthenCode != null) {
            getAuthenCode.setText(context.getResources().getString(R.string.get_captcha));
            getAuthenCode.setEnabled(true);
        }
        SubscribeUtils.disposable(mTimerDisposable);
    }

    /**
     * 提示该VPN已被绑定
     */
    private void showVpnMacErrorDialog() {
        // vpnId is formatted into the vpn_bind_already text.
        String message = getString(R.string.vpn_bind_already, vpnId);
        new BaseDialog(this, R.layout.dialog_vpn_mac_error)
                .setCommonTitle(R.string.login_error)
                .setCommonMessage(message)
                .setPositiveBtnText(R.string.OK)
                .show();
    }

    @Override
    public void onWXLoginCallBack(String code) {
        // Clears the stored user policy, then gives up quietly if there is no network.
        DandelionApplication.setUserPolicy(null);
        if (!isNetworkConnected()) {
            return;
        }
        // 使用授权码调微信登录接口
        mHandler.post(() -> showLoading());
        p.getContract().requestWechatLogin(code);
    }

    @Override
    public void onWXBindComplete() {
        // Called when the WeChat bind or register screens finish; the visitor login is skipped and
        // the flow goes straight to fetching VPN info, which ends in loginRequestComplete.
        DandelionApplication.setUserPolicy(null);
        showLoading();
        p.getContract().requestGetVpnInfo();
    }

    @Override
    public LoginContract.View getContract() {
        // Each call returns a new anonymous view whose callbacks call back into this activity's
        // fields and methods.
        return new LoginContract.View() {

            @Override
            public void handleGetVpnInfoResult(String result) {
                // VpnId获取信息结束
                loginRequestComplete();
            }

            @Override
            public void handleGetVpnId(String vpnId) {
                // 获取vpnId完成 记录vpnId
                LoginActivity.this.vpnId = vpnId;
            }

            @Override
            public void handleGetPhoneAuthCodeException(ApiException apiException) {
                LoginActivity.this.handleGetPhoneAuthCodeException(apiException);
            }

            @Override
            public void handleVistorLoginResult(int loginId) {
                // The privacy check runs only for an account-mode login whose name passes
                // checkAccountName while PRIVATIZATION_API is empty; in every other case VPN info
                // is fetched directly.
                DandelionApplication.setUserPolicy(null);
                // 登录完成
                if (DataUtils.checkAccountName(username) && !isPhoneLoginType &&
                        TextUtils.isEmpty(SpUtils.getString("PRIVATIZATION_API", "", getApplication()))) {
                    p.getContract().requestCheckPrivacy(username);
                } else {
                    //登录成功后获取VPN信息
                    p.getContract().requestGetVpnInfo();
                }
            }

            @Override
            public void handleVistorLoginException(ApiException apiException) {
                LoginActivity.this.handVisitLoginException(apiException);
            }
        };
    }

    /**
     * The presenter reports the code request's outcome as an ApiException; 204 means the code was
     * sent.
     */
    private void handleGetPhoneAuthCodeException(ApiException apiException) {
        int code = apiException.getCode();
        // 204 表示验证码发送成功
        if (code == 204) {

            showToast(R.string.get_phone_captcha_ok);
            // Starts the 60-second countdown, marks the code as sent for phoneLogin's prompt, and
            // moves focus to the code field.
            interval();
            isSendCode = true;
            if (etAuthenCode != null) {
                etAuthenCode.requestFocus();
            }
        } else {
            // Every failure resets the countdown first, so the get-code button is usable again
            // before the error is shown.
            stopCountDown();
            switch (code) {
                case 400047:
                    showToast(R.string.mobile_unbinded);
                    break;
                case 401002:
                    UIUtils.showRefreshTokenDialog(this);
                    break;
                default:
                    showToast(R.string.regist_error_6003);
                    break;
            }
        }
    }

    @Override
    public LoginPresenter getPresenter() {
        // Returns a new presenter on each call.
        return new LoginPresenter();
    }

    @Override
    protected void onApiException(Throwable throwable) {
        // API errors passed here are only logged with TAG.
        LogUtils.e(TAG, throwable.getLocalizedMessage());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause to be paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides any loading view when the screen stops, for example after loginRequestComplete
        // opens the main screen.
        stopLoading();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs the close animation after the default back handling.
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止计时器，如不停止，内存泄露。
        SubscribeUtils.disposable(mTimerDisposable);
        UIUtils.cancelObjectAnimator(objectAnimatorBootView);
    }
}
