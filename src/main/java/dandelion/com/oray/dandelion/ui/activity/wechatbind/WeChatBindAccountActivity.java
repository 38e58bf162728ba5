/*
 * Lets a WeChat-authorized user bind to an existing VPN ID or account by entering its password.
 * The launching intent supplies a bundle under "bind_account" with two flags, the user-info JSON
 * and an auth string. initData shows the account and hashes auth with fields from that JSON. The
 * OK button sends the password, the user info and the hashed auth through WechatBindPresenter and
 * WechatBindModel. Results come back through the View contract, which notifies the static
 * listener, records WECHAT_LOGIN and closes the screen, or shows an error toast.
 */
package dandelion.com.oray.dandelion.ui.activity.wechatbind;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BaseView;
import dandelion.com.oray.dandelion.interfaces.IWXBindCompleteListener;
import dandelion.com.oray.dandelion.ui.activity.FindPasswordActivity;
import dandelion.com.oray.dandelion.ui.activity.wechatauth.WechatBindMobileActivity;
import dandelion.com.oray.dandelion.utils.DataUtils;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.MD5;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.SensorDataAnalytics;
import dandelion.com.oray.dandelion.utils.UIUtils;
import dandelion.com.oray.dandelion.widget.EditTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信已有账号绑定界面
 */

public class WeChatBindAccountActivity extends BaseView<WechatBindPresenter, WechatBindContract.View> implements
        View.OnClickListener {
    private static final String TAG = WechatBindMobileActivity.class.getSimpleName();
    private TextView tvAccount;
    private EditTextView etPassWd;
    private boolean isPassWdVisible;//是否显示密码
    private ImageView ivPassWdVisible;//控制密码是否显示
    /**
     * This flag is tested before isExistAccount everywhere, so when both bundle flags are true the
     * screen behaves as the VPN ID case.
     */
    private boolean isExistVpnId;
    private boolean isExistAccount;
    private String mUserInfo;
    /**
     * Holds the auth string from the intent until initData replaces it with its digest; if JSON
     * parsing fails it stays as received.
     */
    private String auth;
    /**
     * Static, so one listener is shared by every instance and outlives the activity; null means
     * nobody is told when binding succeeds.
     */
    private static IWXBindCompleteListener mWXBindListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_wx_bind_account);
        Intent intent = getIntent();
        // A missing intent or bundle leaves both flags false and both strings null, so initView
        // sets neither prompt text and wires no forgot-password click.
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("bind_account");
            if (bundle != null) {
                isExistAccount = bundle.getBoolean("existuser", false);
                isExistVpnId = bundle.getBoolean("existvpnid", false);
                mUserInfo = bundle.getString("userinfo");
                auth = bundle.getString("auth");
            }
        }
        initView();
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // getColor(int, Theme) exists only from API 23, so older devices keep the status bar set
        // by the base class.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        //将状态沉浸, 设置状态栏颜色
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white, null), 0);
        StatusBarUtil.setLightMode(this);
    }

    private void initView() {
        TextView tvInputPassWd = findViewById(R.id.tv_input_passwd);
        TextView tvForgetPassWd = findViewById(R.id.tv_forget_password);
        tvAccount = findViewById(R.id.tv_account);
        //输入黄花ID密码
        if (isExistVpnId) {
            tvInputPassWd.setText(R.string.input_vpnid_passwd_bind_wechat);
            // The forgot-password link is hidden for VPN IDs and gets a click listener only in the
            // account case.
            tvForgetPassWd.setVisibility(View.GONE);
        }
        //输入oray账号密码
        else if (isExistAccount) {
            tvInputPassWd.setText(R.string.input_account_passwd_bind_wechat);
            findViewById(R.id.tv_forget_password).setOnClickListener(this);
        }
        View flBack = findViewById(R.id.fl_back);
        // Moves the back button below the status bar on the same API levels where setStatusBar
        // colors it.
        if (Build.VERSION.SDK_INT >= 23) {
            UIUtils.setViewMargin(flBack, 0, UIUtils.getStatusBarHeight(context), 0, 0);
        }

        etPassWd = findViewById(R.id.et_set_pwd);
        ivPassWdVisible = findViewById(R.id.iv_password_visable);
        Button btnOk = findViewById(R.id.g_button);
        btnOk.setText(R.string.OK);
        btnOk.setOnClickListener(this);
        flBack.setOnClickListener(this);
        ivPassWdVisible.setOnClickListener(this);
        findViewById(R.id.fl_password_visable).setOnClickListener(this);
        //初始化数据
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        try {
            // A missing key makes getString throw JSONException, which is only logged; tvAccount
            // may then stay empty and auth is left unhashed.
            JSONObject json = new JSONObject(mUserInfo);
            if (isExistVpnId) {
                String vpnid = json.getString("vpnid");
                tvAccount.setText(String.format("%s%s", vpnid, getString(R.string.binded_mobile)));
            } else if (isExistAccount) {
                String account = json.getString("account");
                tvAccount.setText(String.format("%s%s", account, getString(R.string.registed_account)));
            }
            String unionid = json.getString("unionid");
            String mobile = json.getString("mobile");
            // Example: with unionid "u", mobile "m" and incoming auth "a", the digest is taken
            // over "um*=user=*a" and replaces auth for the later request.
            auth = MD5.getMd5(unionid + mobile + "*=user=*" + auth);
        } catch (JSONException e) {
            LogUtils.e(e.getLocalizedMessage());
        }
    }

    public static void setWXBindCompleteListener(IWXBindCompleteListener listener) {
        mWXBindListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.fl_password_visable:
                // Forwards a tap on the larger frame to the icon, so both run the same toggle case
                // below.
                ivPassWdVisible.callOnClick();
                break;
            case R.id.g_button:
                requestBindAccount();
                // Sent on every OK tap, including when requestBindAccount stops at the
                // empty-password check.
                SensorDataAnalytics.sendSensorEvent("微信登录_确定", isExistVpnId ? "VPNID密码" : "oray帐号密码");
                break;
            case R.id.iv_password_visable://控制密码是否显示
                setPasswordVisable();
                break;
            case R.id.tv_forget_password:
                start2FindPassWd();
                break;
            default:
                break;
        }
    }

    private void start2FindPassWd() {
        Intent intent = new Intent();
        intent.setAction("WECHAT_ACCOUNT_FIND_PASSWD");
        intent.setClass(this, FindPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * 请求绑定已有账号
     */
    private void requestBindAccount() {
        String currPasswd = DataUtils.getEditText(etPassWd);
        if (TextUtils.isEmpty(currPasswd)) {
            // Empty input only shows a toast; no loading indicator and no request.
            showToast(isExistVpnId ? R.string.input_vpnid_passwd : R.string.input_password);
            return;
        }
        showLoading();
        // VPN ID passwords are sent as their MD5 digest, account passwords as typed; the presenter
        // stops loading on failure, and on success the screen finishes.
        p.getContract().requestWechatAuthorizeBind(isExistVpnId ? MD5.getMd5(currPasswd) : currPasswd, mUserInfo, auth);
    }

    /**
     * @description 可见性的切换
     */
    private void setPasswordVisable() {
        // The helper receives the state from before the toggle; the flag starts false and flips
        // after each call.
        UIUtils.isShowPassword(isPassWdVisible, etPassWd, ivPassWdVisible);
        //状态切换
        isPassWdVisible = !isPassWdVisible;
    }


    @Override
    public WechatBindPresenter getPresenter() {
        return new WechatBindPresenter();
    }

    @Override
    public WechatBindContract.View getContract() {
        // Callbacks the presenter reaches through getView().getContract() when the request
        // completes or fails.
        return new WechatBindContract.View() {

            @Override
            public void handleWechatAuthorizeBindResult(String json) {
                LogUtils.i(TAG + ">>>requestWechatAuthorizeBind :" + json);
                if (mWXBindListener != null) {
                    mWXBindListener.onWXBindComplete();
                }
                // Records WECHAT_LOGIN as true through SpUtils after the listener is notified,
                // then closes the screen.
                SpUtils.putBoolean("WECHAT_LOGIN", true, getApplication());
                finish();
            }

            @Override
            public void handleWechatAuthorizeBindToast() {
                // Reached for API codes 400001 and 401001; the message follows the same VPN ID
                // versus account choice as the prompt.
                showToast(isExistVpnId ? R.string.vpnid_passwd_error : R.string.passwd_input_error);
            }
        };

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
