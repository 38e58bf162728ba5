/*
 * Screen that asks for a password to bind the WeChat login to an existing account, in one of two
 * modes set by the existvpnid or existuser argument. onCreate reads the flags, the userinfo JSON
 * and the auth token. initView sets the prompt text for the mode, and initData shows the account
 * name and replaces authToken with a derived value. submitPassword sends the password, userinfo
 * and that token through the presenter's model. Results come back through the contract from
 * getContract, and success is reported to a callback shared by all instances.
 */
package dandelion.com.oray.dandelion.ui.fragment.wechat_bind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.MD5;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.widget.EditTextView;

import app.util.SpUtils;

import bindaccount.BindAccountContract;
import bindaccount.BindAccountPresenter;

import listener.WechatLoginListener;

import app.common2.EventTracker;
import app.common2.InputValidator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信授权绑定Oray帐号界面
 */
public class WeChatBindAccountUI extends BaseUIView<BindAccountPresenter,BindAccountContract> {
    private static final String TAG = WeChatBindAccountUI.class.getSimpleName();
    private String authToken;
    private String userInfo;
    private EditTextView passwordInput;
    private boolean existUser;
    private boolean existVpnid;
    private TextView accountText;
    /**
     * Static, so one registered listener serves every instance until it is replaced; when it is
     * null, a successful bind only stores the flag and stays on this screen.
     */
    private static WechatLoginListener loginCallback;
    public static void setLoginCallback(WechatLoginListener loginCallback) {
        WeChatBindAccountUI.loginCallback = loginCallback;
    }
    @Override
    public BindAccountContract getContract() {
        return new BindAccountContract() {
            @Override
            public void onBindSuccess(String result) {
                LogUtils.i(TAG + ">>>requestWechatAuthorizeBind :" + result);
                if (loginCallback != null) {
                    navigation2Fragment(R.id.login, false);
                    loginCallback.onWechatLoginSuccess();
                }
                // The WECHAT_LOGIN flag is stored on every success, whether or not a callback is
                // set.
                SpUtils.putBoolean("WECHAT_LOGIN", true,mActivity);
            }

            @Override
            public void onPasswordError() {
                // The error text follows the mode: VPN ID password wording when existvpnid is
                // true, account password wording otherwise.
                showToast(existVpnid ? R.string.vpnid_passwd_error : R.string.passwd_input_error);
            }
        };
    }

    @Override
    public BindAccountPresenter createPresenter() {
        return new BindAccountPresenter();
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_wx_bind_account;
    }

    @Override
    public void initData() {
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            // existvpnid wins over existuser; with neither flag set the account text is left as it
            // is, but the token is still derived.
            if (existVpnid) {
                String vpnidText = jsonObject.getString("vpnid");
                accountText.setText(String.format("%s%s", vpnidText, getString(R.string.binded_mobile)));
            } else if (existUser) {
                String account = jsonObject.getString("account");
                accountText.setText(String.format("%s%s", account, getString(R.string.registed_account)));
            }
            String unionid = jsonObject.getString("unionid");
            String mobile = jsonObject.getString("mobile");
            // Example: unionid u, mobile m and token t give MD5.getMd5 of the string um*=user=*t.
            // If unionid or mobile is missing, the exception skips this line and authToken keeps
            // the raw argument value.
            authToken = MD5.getMd5(unionid + mobile + "*=user=*" + authToken);
        } catch (JSONException e) {
            LogUtils.e(e.getLocalizedMessage());
        }
    }

    @Override
    public void initView(View view) {
        TextView inputPasswdText = mView.findViewById(R.id.tv_input_passwd);
        TextView forgetPasswdText = mView.findViewById(R.id.tv_forget_password);
        accountText = mView.findViewById(R.id.tv_account);
        // In existvpnid mode the forgot-password link is hidden; only existuser mode wires it to
        // password recovery.
        if (existVpnid) {
            inputPasswdText.setText(R.string.input_vpnid_passwd_bind_wechat);
            forgetPasswdText.setVisibility(View.GONE);
        } else if (existUser) {
            inputPasswdText.setText(R.string.input_account_passwd_bind_wechat);
            mView.findViewById(R.id.tv_forget_password).setOnClickListener(v -> {
                navigateToFindPassword();

            });
        }

        passwordInput = mView.findViewById(R.id.et_set_pwd);
        Button okButton = mView.findViewById(R.id.g_button);
        okButton.setText(R.string.OK);
        okButton.setOnClickListener(v -> {
            submitPassword();

        });
        mView.findViewById(R.id.fl_back).setOnClickListener(v -> {
            // Back goes to the login destination rather than to the previous screen.
            navigation2Fragment(R.id.login, false);

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            existUser = bundle.getBoolean("existuser", false);
            existVpnid = bundle.getBoolean("existvpnid", false);
            userInfo = bundle.getString("userinfo");
            authToken = bundle.getString("auth");
        }
    }

    private void navigateToFindPassword() {
        Bundle bundle = new Bundle();
        bundle.putString("action", "WECHAT_ACCOUNT_FIND_PASSWD");
        navigation(R.id.findPassWd, bundle);
    }

    private void submitPassword() {
        EventTracker.track("微信登录_确定", existVpnid ? "VPNID密码" : "oray账号密码");
        String password = InputValidator.getText(passwordInput);
        // Empty input stops here with a toast for the mode, before the loading view is shown.
        if (TextUtils.isEmpty(password)) {
            showToast(existVpnid ? R.string.input_vpnid_passwd : R.string.input_password);
            return;
        }
        showInitLoadView(true);
        // Only in existvpnid mode does the password pass through MD5.getMd5 before sending;
        // account passwords go as typed. authToken here is the value initData derived.
        presenter.getModel().requestAuthorizeBind(existVpnid ? MD5.getMd5(password) : password, userInfo, authToken);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setStatusBar() {
        super.setStatusBar();
        setLightMode(R.color.bg_normal_level_default);
    }
}
