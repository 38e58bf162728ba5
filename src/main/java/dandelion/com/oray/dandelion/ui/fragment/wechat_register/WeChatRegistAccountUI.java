/*
 * A WeChat sign-in screen where the user sets a password for the account tied to the mobile number
 * in the passed user info. onCreate reads the "userinfo" JSON and "auth" arguments. initView keeps
 * submit disabled until the agreement box is checked and shows the policy dialog. initData shows
 * the mobile number and replaces authCode with a digest. Submitting sends the password, raw
 * userInfo and derived authCode to the presenter, whose contract callback moves on to scene
 * selection. onResume consumes the shared LoginState.isWechatLogin flag and notifies the static
 * listener.
 */
package dandelion.com.oray.dandelion.ui.fragment.wechat_register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.MD5;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.widget.EditTextView;

import app.dialog.PolicyDialog;

import app.util.SpUtils;

import listener.WechatLoginListener;

import wechatregist.WeChatRegistContract;
import wechatregist.WeChatRegistPresenter;

import utils.LoginState;

import app.common2.EventTracker;
import app.common2.InputValidator;
import app.common2.UiUtils;

import dandelion.com.oray.dandelion.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：微信扫码设置账号密码
 */
public class WeChatRegistAccountUI extends BaseUIView<WeChatRegistPresenter, WeChatRegistContract> {
    public final static String TAG = WeChatRegistAccountUI.class.getSimpleName();

    public EditTextView passwordInput;
    public TextView mobileText;
    public Button submitButton;
    /**
     * Raw JSON string from the "userinfo" argument; initData reads "mobile" and "unionid" from it,
     * and it is sent unchanged with the bind request.
     */
    public String userInfo;
    /**
     * Holds the raw "auth" argument until initData overwrites it with the derived digest that
     * submitPassword sends.
     */
    public String authCode;
    /**
     * Separator placed between the mobile number and the raw auth code in the digest input.
     */
    private final static String KEY_SPIT = "*=user=*";
    /**
     * Static, so one listener is shared by every instance and outlives the fragment until
     * replaced.
     */
    public static WechatLoginListener loginCallback;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_wx_regist_account;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            userInfo = args.getString("userinfo");
            authCode = args.getString("auth");
        }
    }

    @Override
    public void initView(View view) {
        passwordInput = mView.findViewById(R.id.et_set_pwd);
        mobileText = mView.findViewById(R.id.tv_mobile);
        submitButton = mView.findViewById(R.id.g_button);
        submitButton.setText(R.string.OK);
        CheckBox agreeCheckBox = mView.findViewById(R.id.cb_agree);
        // Starts disabled because the checkbox starts unchecked; only the listener below enables
        // it.
        updateSubmitButton(false);
        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateSubmitButton(isChecked));
        initListener();
        showPolicyDialog();
    }

    /**
     * Checked gives an enabled button with a gradient background and corner value 8; unchecked
     * gives the dark drawable and disables it.
     */
    public final void updateSubmitButton(boolean isChecked) {
        if (isChecked) {
            submitButton.setEnabled(true);
            submitButton.setBackground(UIUtils.getBgDrawable(getResources().getColor(R.color.bg_button_start), getResources().getColor(R.color.bg_button_end), 8));
        } else {
            submitButton.setBackgroundResource(R.drawable.bg_button_dark);
            submitButton.setEnabled(false);
        }
    }

    public final void showPolicyDialog() {
        new PolicyDialog(mActivity, R.layout.dialog_user_policy)
                .setOnUserProtocolClick(this::openUserProtocol)
                .setOnPrivacyPolicyClick(this::openPrivacyPolicy)
                .setOnDisagreeClick((dialog, which) -> {
                    // Declining the policy leaves this screen; agreeing only dismisses the dialog.
                    navigationBack();
                }).setOnAgreeClick((dialog, which) -> {

                }).show();
    }

    @Override
    public void initData() {
        // Uses mobileText, so it needs initView to have run first; calling it twice would digest
        // an already-derived authCode.
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            String mobile = jsonObject.getString("mobile");
            mobileText.setText(mobile);
            String unionid = jsonObject.getString("unionid");
            // Example: unionid "u", mobile "m", auth "a" gives the MD5.getMd5 result of
            // "um*=user=*a".
            authCode = MD5.getMd5(unionid + mobile + KEY_SPIT + authCode);
        } catch (JSONException exception) {
            // A missing key stops parsing there, so the mobile text may stay empty and authCode
            // may stay raw.
            LogUtils.e(exception.getLocalizedMessage());
        }
    }

    @Override
    public void initListener() {
        submitButton.setOnClickListener(this::onSubmitClick);
        mView.findViewById(R.id.fl_back).setOnClickListener(this::onLoginBackClick);
        mView.findViewById(R.id.tv_private_policy).setOnClickListener(this::onPrivacyPolicyClick);
        mView.findViewById(R.id.tv_user_protocol).setOnClickListener(this::onUserProtocolClick);
    }

    private void onPrivacyPolicyClick(View view) {
        openPrivacyPolicy();
    }

    private void onUserProtocolClick(View view) {
        openUserProtocol();
    }

    private void openUserProtocol() {
        UiUtils.openUrl("http://url.example/ssaIHd", mActivity);
    }

    private void openPrivacyPolicy() {
        UiUtils.openUrl("http://url.example/aYXrsa", mActivity);
    }

    @Override
    public WeChatRegistPresenter createPresenter() {
        return new WeChatRegistPresenter();
    }

    @Override
    public WeChatRegistContract getContract() {
        // The lambda is the presenter's only route back after a bind request.
        return this::onWechatAuthorizeBind;
    }

    private void onSubmitClick(View view) {
        submitPassword();
    }

    private void onLoginBackClick(View view) {
        // Goes to the login destination rather than popping back.
        navigation2Fragment(R.id.login, false);
    }

    public final void submitPassword() {
        //保存密码
        String password = InputValidator.getText(passwordInput);
        // The mobile number is also passed to the validator, so the password is checked against
        // it.
        if (!TextUtils.isEmpty(password) && InputValidator.isPasswordValid(passwordInput, mobileText.getText().toString())) {
            // The loader is shown before the request, and only the contract callback leads on from
            // this screen.
            showInitLoadView(true);
            presenter.getContract().requestWechatAuthorizeBind(password, userInfo, authCode);
            EventTracker.onEvent("微信登录_确定", "新账号密码");
        } else {
            showToast(R.string.set_password_error);
        }
    }

    /**
     * bindInfo is only logged; success always navigates to scene selection.
     */
    private void onWechatAuthorizeBind(String bindInfo) {
        LogUtils.i(TAG + ">>>requestWechatAuthorizeBind :" + bindInfo);
        navigation(R.id.action_choose_scene);
    }

    @Override
    public void setStatusBar() {
        super.setStatusBar();
        setLightMode(R.color.bg_normal_level_default);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first, so one WeChat login is handled once even if onResume repeats.
        if (LoginState.isWechatLogin) {
            LoginState.isWechatLogin = false;
            if (loginCallback != null) {
                navigation2Fragment(R.id.login, false);
                loginCallback.onWechatLoginSuccess();
            }
            // The preference is written even when no listener is registered.
            SpUtils.putBoolean("WECHAT_LOGIN", true, mActivity);
        }

    }

    public static void setLoginCallback(WechatLoginListener callback) {
        loginCallback = callback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
