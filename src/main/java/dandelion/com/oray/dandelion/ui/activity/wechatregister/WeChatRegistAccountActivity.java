/*
 * Creates a new account for a WeChat-authorized user from the mobile number in the user-info JSON
 * and a password the user sets. The intent bundle under "auth_regist" supplies the JSON and an
 * auth string. initData shows the mobile and hashes auth, and then the policy dialog opens. OK is
 * usable only while the agreement box is ticked. A valid password goes through
 * WechatRegisterPresenter and WechatRegisterModel, and success notifies the static listener,
 * records WECHAT_LOGIN and closes the screen.
 */
package dandelion.com.oray.dandelion.ui.activity.wechatregister;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BaseView;
import dandelion.com.oray.dandelion.dialog.UserPolicyDialog;
import dandelion.com.oray.dandelion.interfaces.IWXBindCompleteListener;
import dandelion.com.oray.dandelion.ui.activity.WebActivity;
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
 * 微信新注册黄花账号界面
 */

public class WeChatRegistAccountActivity extends BaseView<WechatRegisterPresenter, WechatRegisterContract.View> implements
        View.OnClickListener {
    private TextView tvMobile;
    private EditTextView etPassWd;
    private boolean isPassWdVisible;//是否显示密码
    private ImageView ivPassWdVisible;//控制密码是否显示
    private String mUserInfo;
    private String auth;
    private static final String TAG = WeChatRegistAccountActivity.class.getSimpleName();
    /**
     * Static, so it is shared by all instances and outlives the activity; null means success is
     * reported to no one.
     */
    private static IWXBindCompleteListener mWXBindListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_wx_regist_account);
        Intent intent = getIntent();
        // Without the intent or its bundle, mUserInfo and auth stay null.
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("auth_regist");
            if (bundle != null) {
                mUserInfo = bundle.getString("userinfo");
                auth = bundle.getString("auth");
            }
        }
        initView();
    }

    private void showPolicyDialog() {
        new UserPolicyDialog(this, R.layout.dialog_user_policy)
                .setPolicyClickListener(() -> {
                    Intent intent = new Intent(WeChatRegistAccountActivity.this, WebActivity.class);
                    intent.putExtra("web_load_url", "regist_privacy");
                    startActivity(intent);
                })
                .setPrivateClickListener(() -> {
                    Intent intent = new Intent(WeChatRegistAccountActivity.this, WebActivity.class);
                    intent.putExtra("web_load_url", "privacy_policy");
                    startActivity(intent);
                }).setNegativeButton((dialog, which) -> finish()).setPositiveButton((dialog, which) -> {
        }).show();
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
        View flBack = findViewById(R.id.fl_back);
        etPassWd = findViewById(R.id.et_set_pwd);
        if (Build.VERSION.SDK_INT >= 23) {
            // Moves the back button below the status bar on the same API levels where setStatusBar
            // colors it.
            UIUtils.setViewMargin(flBack, 0, UIUtils.getStatusBarHeight(context), 0, 0);
        }
        tvMobile = findViewById(R.id.tv_mobile);
        Button btnOk = findViewById(R.id.g_button);
        btnOk.setText(R.string.OK);
        CheckBox cbAgree = findViewById(R.id.cb_agree);
        ivPassWdVisible = findViewById(R.id.iv_password_visable);
        ivPassWdVisible.setOnClickListener(this);
        flBack.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        findViewById(R.id.fl_password_visable).setOnClickListener(this);
        findViewById(R.id.tv_private_policy).setOnClickListener(this);
        findViewById(R.id.tv_user_protocol).setOnClickListener(this);
        /**
         * cb选中事件
         */
        cbAgree.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The button is enabled only while the box is checked; until the first change it keeps
            // whatever state the layout gives it.
            if (isChecked) {
                btnOk.setEnabled(true);
                btnOk.setBackground(UIUtils.getBgDrawable(getResources().getColor(R.color.button_start), getResources().getColor(R.color.colorPrimary), 360));
            } else {
                btnOk.setBackgroundResource(R.drawable.bg_button_dark);
                btnOk.setEnabled(false);
            }

        });
        initData();
        // The policy dialog opens on every creation of the screen, after the data is filled in.
        showPolicyDialog();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        try {
            JSONObject json = new JSONObject(mUserInfo);
            // The mobile is read and shown before unionid, so if unionid is missing the number
            // still shows but auth keeps its received value.
            String mobile = json.getString("mobile");
            tvMobile.setText(mobile);
            String unionid = json.getString("unionid");
            // Example: unionid "u", mobile "m" and auth "a" give the MD5 of "um*=user=*a", which
            // replaces auth for the request.
            auth = MD5.getMd5(unionid + mobile + "*=user=*" + auth);
        } catch (JSONException e) {
            LogUtils.e(e.getLocalizedMessage());
        }
    }

    public static void setWXBindListener(IWXBindCompleteListener listener) {
        mWXBindListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.fl_password_visable:
                // Forwards the frame's tap to the icon so both run the same toggle case.
                ivPassWdVisible.callOnClick();
                break;
            case R.id.g_button:
                toRegist();
                break;
            case R.id.iv_password_visable://控制密码是否显示
                // The helper receives the state from before the toggle; the flag starts false and
                // flips after each call.
                UIUtils.isShowPassword(isPassWdVisible, etPassWd, ivPassWdVisible);
                //状态切换
                isPassWdVisible = !isPassWdVisible;
                break;
            case R.id.tv_private_policy:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("web_load_url", "privacy_policy");
                startActivity(intent);
                break;
            case R.id.tv_user_protocol:
                Intent userProtocol = new Intent(this, WebActivity.class);
                userProtocol.putExtra("web_load_url", "regist_privacy");
                startActivity(userProtocol);
                break;
            default:
                break;
        }
    }

    /**
     * 去注册
     */
    private void toRegist() {
        String passWd = DataUtils.getEditText(etPassWd);
        // Both a non-empty password and DataUtils.passwordValidate, which also receives the shown
        // mobile, must pass; otherwise only set_password_error is shown.
        if (!TextUtils.isEmpty(passWd) && DataUtils.passwordValidate(etPassWd, tvMobile.getText().toString())) {
            showLoading();
            // Unlike the VPN ID bind path, the password is sent as typed, not hashed.
            p.getContract().requestWechatAuthorizeRegister(passWd, mUserInfo, auth);
            // The analytics event is sent only after a valid password has started the request.
            SensorDataAnalytics.sendSensorEvent("微信登录_确定", "新帐号密码");
        } else {
            showToast(R.string.set_password_error);
        }
    }

    @Override
    public WechatRegisterPresenter getPresenter() {
        return new WechatRegisterPresenter();
    }

    @Override
    public WechatRegisterContract.View getContract() {
        // View has a single method, so a lambda serves as the contract; it notifies the listener,
        // records WECHAT_LOGIN and finishes the screen.
        return json -> {
            LogUtils.i(TAG + ">>>requestWechatAuthorizeBind :" + json);
            if (mWXBindListener != null) {
                mWXBindListener.onWXBindComplete();
            }
            SpUtils.putBoolean("WECHAT_LOGIN", true, getApplication());
            finish();
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
