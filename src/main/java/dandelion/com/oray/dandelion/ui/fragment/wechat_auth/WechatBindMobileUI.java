/*
 * Screen where the user enters a mobile number and SMS code after WeChat authorization, and sends
 * them with the WeChat user info from its arguments. The presenter's model makes the requests. The
 * bind result comes back through the anonymous contract from getContract, which parses the reply
 * and then goes to the bind-account screen, the register screen or a confirmation dialog. A
 * Handler posting MESSAGE once a second drives the SMS button countdown, and tickCountdown and
 * resetCountdown share the countdown field. initView must create the Handler before any countdown
 * starts, and onCreate must read the arguments before submitMobileBind sends them.
 */
package dandelion.com.oray.dandelion.ui.fragment.wechat_auth;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.common.utils.LogUtils;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.widget.EditTextView;

import app.dialog.DialogBuilder;

import java.text.MessageFormat;

import bindmobile.BindMobileContract;
import bindmobile.BindMobilePresenter;

import app.common2.EventTracker;
import app.common2.InputValidator;
import app.common2.JsonUtils;

import org.json.JSONObject;

/**
 * 微信授权绑定手机号界面
 */
public class WechatBindMobileUI extends BaseUIView<BindMobilePresenter,BindMobileContract> {

    private static final String TAG = WechatBindMobileUI.class.getSimpleName();
    private  String authToken;
    private  String userInfo;
    private  String wxUserInfo;
    private  String vpnidNick;
    private EditTextView mobileInput;
    private EditTextView phoneCaptchaInput;
    private TextView captchaButton;
    private Button nextButton;
    /**
     * Seconds left on the SMS button; it starts at 60 and resetCountdown sets it back to 60.
     */
    private int countdown = 60;
    private DialogBuilder bindDialog;
    /**
     * Message code the Handler treats as one countdown tick; it ignores any other code.
     */
    private static final int MESSAGE = 101;
    private Handler handler;

    @Override
    public BindMobileContract getContract() {
        return new BindMobileContract() {
            @Override
            public void onBindMobileResult(String result) {
                // Hides the loading view that submitMobileBind showed before anything else, so it
                // is cleared even when parsing below fails.
                showInitLoadView(false);
                LogUtils.i(TAG + ">>>requestBindMobile : " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    boolean availableUser = JsonUtils.getBooleanOrFalse(object, "availableuser");
                    boolean existVpnid = JsonUtils.getBooleanOrFalse(object, "existvpnid");
                    // A reply with neither availableuser nor existvpnid true stops here with a
                    // toast and no navigation.
                    if (!availableUser && !existVpnid) {
                        showToast(R.string.account_logout);
                        return;
                    }
                    boolean existUser = JsonUtils.getBooleanOrFalse(object, "existuser");
                    String autoAuth = JsonUtils.getStringOrEmpty(object, "vpnidauth");
                    // vpnidauth is first read as a string only to test whether it is there; when
                    // it is non-empty it is read again as an object to take the nick for the
                    // dialog.
                    if (!TextUtils.isEmpty(autoAuth)) {
                        JSONObject vpnidalt = object.getJSONObject("vpnidauth");
                        vpnidNick = JsonUtils.getStringOrEmpty(vpnidalt, "nick");
                        LogUtils.i(TAG + ">>>vpnidauth : " + vpnidalt);
                    }
                    // getString and getJSONObject throw if auth or userinfo is missing, which
                    // lands in the catch below and leaves the user on this screen.
                    authToken = object.getString("auth");
                    JSONObject userinfo = object.getJSONObject("userinfo");
                    userInfo = String.valueOf(userinfo);
                    LogUtils.i(TAG, "userinfo value = " + userInfo);
                    Bundle bundle = new Bundle();
                    bundle.putString("auth", authToken);
                    bundle.putString("userinfo", userInfo);
                    // Routing: existvpnid true with vpnidauth shows the dialog; existvpnid true
                    // without it goes to bind-account with existvpnid; only existuser true goes to
                    // bind-account with existuser; both false goes to register. If both flags are
                    // true, only existvpnid goes into the bundle.
                    if (existVpnid || existUser) {
                        if (existVpnid) {
                            if (!TextUtils.isEmpty(autoAuth)) {
                                showBindedDialog(vpnidNick);
                                return;
                            } else {
                                bundle.putBoolean("existvpnid", true);
                            }
                        } else {
                            bundle.putBoolean("existuser", true);
                        }
                        navigation(R.id.action_wechatBindMobile_to_wechatBindAccount, bundle);
                    } else {
                        navigation(R.id.action_wechatBindMobile_to_wechatRegistAccount, bundle);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG + ">>>handleWechatAuthorizeCheckResult : " + e.getLocalizedMessage());
                }
            }
        };
    }

    @Override
    public BindMobilePresenter createPresenter() {
        return new BindMobilePresenter();
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_wechat_bind_mobile;
    }

    @Override
    public void initListener() {
        mView.findViewById(R.id.fl_back).setOnClickListener(v -> navigationBack());
        nextButton.setOnClickListener(v -> submitMobileBind());
        captchaButton.setOnClickListener(v -> requestSmsCode());
    }

    @Override
    public void initView(View view) {
        mobileInput = (EditTextView) mView.findViewById(R.id.et_mobile);
        phoneCaptchaInput = (EditTextView) mView.findViewById(R.id.et_phone_captha);
        captchaButton = (TextView) mView.findViewById(R.id.tv_get_phone_captcha);
        nextButton = (Button) mView.findViewById(R.id.g_button);
        nextButton.setText(R.string.next);
        // Returning false lets the message go on to the Handler's own handleMessage after the tick
        // has run.
        handler = new Handler(msg -> {
            if (msg.what == MESSAGE) {
                tickCountdown();
            }
            return false;
        });
        initListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            wxUserInfo = bundle.getString("wxuserinfo");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so tickCountdown cannot run and touch captchaButton after the
        // fragment is destroyed.
        handler.removeMessages(MESSAGE);
        if (bindDialog != null) {
            bindDialog.dismiss();
        }
    }

    /**
     * 短信验证码倒计时，每秒减一，结束后恢复按钮
     */
    private void tickCountdown() {
        // Example: from 60 the first call shows 59 and schedules the next tick 1000 ms later; when
        // a tick finds countdown at 1 it resets instead, so the button counts 59 down to 1 and is
        // then enabled again.
        if (countdown > 1) {
            countdown--;
            captchaButton.setText(MessageFormat.format("{0}{1}", countdown, getString(R.string.change_pwd_get_sms_unit)));
            handler.sendEmptyMessageDelayed(MESSAGE, 1000);
        } else {
            resetCountdown();
        }
    }

    /**
     * Public, so it can be called from outside; it removes pending ticks first, which stops the
     * chain if a countdown is running, then enables the button with the regain text.
     */
    public void resetCountdown(){
        handler.removeMessages(MESSAGE);
        captchaButton.setEnabled(true);
        countdown = 60;
        captchaButton.setText(getString(R.string.regain));
    }

    private void requestSmsCode() {
        if (!isNetworkConnected()) return;
        if (InputValidator.isEmpty(mobileInput)) {
            showToast(R.string.input_phone_number);
            return;
        } else if (!InputValidator.isPhoneValid(mobileInput)) {
            showToast(R.string.phone_num_error);
            return;
        }
        // The button is disabled before the first tick and stays that way until resetCountdown
        // enables it; any code typed earlier is cleared.
        captchaButton.setEnabled(false);
        phoneCaptchaInput.setText("");
        // The countdown starts before the request is sent and does not depend on how the request
        // turns out.
        tickCountdown();
        presenter.getModel().requestSmsCode(InputValidator.getText(mobileInput));
        EventTracker.track( "登录","微信登录_获取验证码");
    }

    private void submitMobileBind() {
        if (!isNetworkConnected()) return;
        // Checks run in order: empty mobile, empty code, then phone format; the first failure
        // shows its toast and nothing is sent.
        if (InputValidator.isEmpty(mobileInput)) {
            showToast(R.string.input_phone_number);
            return;
        } else if (InputValidator.isEmpty(phoneCaptchaInput)) {
            showToast(R.string.input_sms_code);
            return;
        } else if (!InputValidator.isPhoneValid(mobileInput)) {
            showToast(R.string.phone_num_error);
            return;
        }
        showInitLoadView(true);
        String mobile = InputValidator.getText(mobileInput);
        String Captchacode = InputValidator.getText(phoneCaptchaInput);
        // wxUserInfo comes from the wxuserinfo argument and stays null if the fragment got no
        // arguments.
        presenter.getModel().requestBindMobile(mobile, Captchacode, wxUserInfo);
        EventTracker.track("登录", "微信登录_下一步");
    }

    private void showBindedDialog(String vpnid) {
        // Kept in a field so onDestroy can dismiss it.
        bindDialog = new DialogBuilder(mActivity, R.layout.dialog_base_2msg);
        bindDialog.setTitle(R.string.cosy_tip)
                .setMessage(getString(R.string.vpnid_binded, vpnid))
                .setSubMessage(R.string.cancel_other_wechat_bind)
                .setNegativeButton(R.string.cancel)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    // OK builds the same bundle as the existvpnid path without vpnidauth, but
                    // navigates by the wechatBindAccount destination id rather than by the action.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("existvpnid", true);
                    bundle.putString("auth", authToken);
                    bundle.putString("userinfo", userInfo);
                    navigation(R.id.wechatBindAccount, bundle);
                })
                .show();
    }

    @Override
    public void setStatusBar() {
        super.setStatusBar();
        setLightMode(R.color.bg_normal_level_default);
    }
}
