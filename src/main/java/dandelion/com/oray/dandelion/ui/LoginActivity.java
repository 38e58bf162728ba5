/*
 * Signs the user in to the VPN client through one of two forms, account and password or phone
 * number and SMS code, and then opens the main VPN screen. On submit it chains Volley GET
 * requests, each started only from the previous one's success callback: router login, an optional
 * privacy-agreement check, group list, service level, static routes, then completion. The fields
 * routerInfo, username and password carry the first response's data into the later requests. Saved
 * preferences let the next launch refill the form and submit it again, and a Timer with a Handler
 * drives the 60-second countdown on the get-code button.
 */
package dandelion.com.oray.dandelion.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.umeng.analytics.MobclickAgent;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.BaseActivity;
import dandelion.com.oray.dandelion.bean.StaticRouter;
import dandelion.com.oray.dandelion.helper.LoginUIHelper;
import dandelion.com.oray.dandelion.helper.StringRequestHelper;
import dandelion.com.oray.dandelion.interfaces.IAppExitCallBack;
import dandelion.com.oray.dandelion.utils.DataUtils;
import dandelion.com.oray.dandelion.utils.IpV4Utils;
import dandelion.com.oray.dandelion.utils.KeyboardUtils;
import dandelion.com.oray.dandelion.utils.LogManager;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.MD5;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.StringUtil;
import dandelion.com.oray.dandelion.utils.UIUtils;
import dandelion.com.oray.dandelion.utils.WebPackageUtils;
import dandelion.com.oray.dandelion.utils.Xml2Map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.codec.KeystoreCipher;

/**
 * 用户登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Get-code link that also shows the countdown; it stays disabled from requestAuthenCode until
     * stopCountDown enables it again.
     */
    private TextView getAuthenCode;
    private TextView tvLoginType;
    private Button btnLogin;

    private EditText etAccount;
    private EditText etPassword;
    private EditText etPhone;
    private EditText etAuthenCode;
    private ImageView ivPassword;

    /**
     * Parsed router-login response; getGroupList, getServiceInfo and getStaticRouter read its
     * "vpnid" and "password", so it must be filled before they run.
     */
    private HashMap<String, String> routerInfo;
    private HashMap<String, String> grouplistInfo;
    private HashMap<String, String> serverInfo;

    /**
     * Taken from the form in requestLogin; in phone mode it holds the phone number, and later
     * requests and the saved login read it instead of the EditText.
     */
    private String username;
    private String password;
    private boolean passwordVisable;
    /**
     * Seconds left on the countdown; the timer thread decrements it, the handler displays it, and
     * stopCountDown resets it to 60.
     */
    private int time = 60;

    private Timer mTimer;
    private TimerTask mTimerTask;

    private LinearLayout llAccountLogin;
    private LinearLayout llPhoneLogin;
    private static final int MSG_TIME = 0;
    /**
     * 判断登录类型是否是手机号登录
     */
    private boolean isPhoneLoginType;
    /**
     * Static so it can be registered before this screen exists; onDestroy calls it.
     */
    private static IAppExitCallBack mAppExitListener;
    private View bootView;
    private ObjectAnimator objectAnimatorBootView;
    /**
     * Built in initData on the main thread, so timer ticks posted from the Timer thread update
     * views on the UI thread.
     */
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_login);
        startSaveLog();
        initView();
        initData();
        autoLogin();
    }

    /**
     * On API 23 and above the log thread and the web package check start here only if write access
     * is already granted; otherwise request code 1 is sent and onRequestPermissionsResult does the
     * work.
     */
    public void startSaveLog() {
        // log 保存
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                new LogManager().startLogThread();
                WebPackageUtils.checkWebPackage(getApplication());
            }
        } else {
            new LogManager().startLogThread();
            WebPackageUtils.checkWebPackage(getApplication());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The log thread starts only if the first result is granted, while the web package check
        // below runs whatever the outcome. The try catches an empty grantResults array, which an
        // interrupted permission request produces.
        switch (requestCode) {
            case 1:
                try {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        new LogManager().startLogThread();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        WebPackageUtils.checkWebPackage(getApplication());
    }

    private void initView() {
        //开机动画效果view
        bootView = findViewById(R.id.bootview);
        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.login);
        // This is the same g_button view as btnLogin, so it both gets the login text and goes to
        // the g_button case in onClick.
        Button btnLoginType = findViewById(R.id.g_button);
        btnLoginType.setText(R.string.login);
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        etPhone = findViewById(R.id.et_phone);
        etAuthenCode = findViewById(R.id.et_phone_captha);
        getAuthenCode = findViewById(R.id.tv_get_captcha);
        getAuthenCode.setOnClickListener(this);
        ivPassword = findViewById(R.id.iv_password_visable);
        TextView tvForgetPassword = findViewById(R.id.tv_forget_password);
        btnLogin = findViewById(R.id.g_button);
        tvLoginType = findViewById(R.id.tv_login_type);

        tvLoginType.setOnClickListener(this);
        findViewById(R.id.fl_password_visable).setOnClickListener(this);    //切换密码显示状态
        tvForgetPassword.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        findViewById(R.id.fl_back).setOnClickListener(this);     //返回

        llAccountLogin = findViewById(R.id.ll_account_password);
        llPhoneLogin = findViewById(R.id.ll_phone_type);
        routerInfo = new HashMap<>();
        grouplistInfo = new HashMap<>();
        serverInfo = new HashMap<>();
    }

    /**
     * Prepares the countdown handler and plays the entry animation; the Timer itself is started
     * later in requestAuthenCode.
     */
    private void initData() {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                time--;
                Message msg = Message.obtain(mHandler);
                msg.what = MSG_TIME;
                msg.sendToTarget();
            }
        };
        // Runs once per tick: with time at 60 the first tick, at delay 0, shows 59, and the 60th
        // tick shows 0 and calls stopCountDown. Returning false lets the Handler's own
        // handleMessage run too.
        mHandler = new Handler(msg -> {
            if (msg.what == MSG_TIME) {
                if (getAuthenCode != null) {
                    getAuthenCode.setText(time + getString(R.string.second));
                }
                if (time == 0) {
                    stopCountDown();
                }
            }
            return false;
        });

        /**
         * 开机动画
         */
        objectAnimatorBootView = ObjectAnimator.ofFloat(bootView, "translationY", UIUtils.dp2px(500, context), 0f);
        objectAnimatorBootView.setDuration(200);
        objectAnimatorBootView.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_password:
                Intent intent = new Intent(this, FindPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.fl_back:
                onBackPressed();
                break;
            case R.id.tv_login_type:
                changeLoginTypeView();
                break;
            case R.id.tv_get_captcha:
                getAuthenCode();
                break;
            case R.id.g_button:
                // The submit button checks the current mode flag, so the same button serves both
                // forms.
                if (isPhoneLoginType) {
                    phoneLogin();
                } else {
                    accountLogin();
                }
                break;
            case R.id.fl_password_visable:
                changePasswordState();
                break;
            default:
                break;
        }
    }

    /**
     * 根据是否是手机号登录改变登录方式界面
     */
    private void changeLoginTypeView() {
        // Toggles between the two forms; the link text always names the mode the user can switch
        // to.
        if (isPhoneLoginType) {
            llAccountLogin.setVisibility(View.VISIBLE);
            llPhoneLogin.setVisibility(View.GONE);
            tvLoginType.setText(getString(R.string.phone_login));
            isPhoneLoginType = false;
        } else {
            llPhoneLogin.setVisibility(View.VISIBLE);
            llAccountLogin.setVisibility(View.GONE);
            tvLoginType.setText(getString(R.string.account_login));
            isPhoneLoginType = true;
        }
    }

    /**
     * Shows only the phone form and leaves isPhoneLoginType unchanged, so autoLogin sets that flag
     * itself.
     */
    private void showPhoneLoginView() {
        llPhoneLogin.setVisibility(View.VISIBLE);
        llAccountLogin.setVisibility(View.GONE);
        tvLoginType.setText(getString(R.string.account_login));
    }

    /**
     * 获取验证码
     */
    private void getAuthenCode() {

        // Checks, in order, the network, a non-empty phone number and the local phone format; a
        // failure returns before any countdown starts.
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
        requestAuthenCode();

    }

    private void requestAuthenCode() {
        // Clears any earlier code so a stale one cannot be submitted with the new request.
        etAuthenCode.setText("");
        // A new Timer is made on each request because a cancelled java.util.Timer cannot be
        // scheduled again.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                time--;
                Message msg = Message.obtain(mHandler);
                msg.what = MSG_TIME;
                msg.sendToTarget();
            }
        };
        // First tick right away, then one per 1000 ms until stopCountDown cancels the Timer.
        mTimer.schedule(mTimerTask, 0, 1000);
        getAuthenCode.setEnabled(false);
        toGetPhoneCaptha();
    }

    /**
     * 提交获取验证码请求
     */
    private void toGetPhoneCaptha() {
        // Sends the code request with a fresh random r, so key, an MD5 over method, mobile, salt
        // and r, differs on every call.
        String mobile = etPhone.getText().toString();
        String r = DataUtils.createRandomString();
        String method = "login";
        String key = MD5.getMd5(method + mobile + "<verify-code-salt>" + r);
        String url = "https://vpn-api.example/verify/send-code?" + "mobile=" + mobile + "&method=" + method + "&r=" + r + "&key=" + key;
        StringRequestHelper registRequest = new StringRequestHelper(com.android.volley.Request.Method.GET, url, response -> {
            stopLoading();
            LogUtils.i(response);
            HashMap<String, String> authenCodeResInfo = Xml2Map.parseXml2Map(response, "REGISTINFO_XML");
            // If the XML cannot be parsed the countdown keeps running, and the button comes back
            // only when it reaches zero.
            if (authenCodeResInfo == null) {
                return;
            }
            int code = StringUtil.toInteger(authenCodeResInfo.get("code"));
            // Code 0 keeps the countdown running; every other code stops it so the user can ask
            // for a new code at once.
            switch (code) {
                case 0:
                    showToast(R.string.get_phone_captcha_ok);
                    break;
                case 6001:
                    showToast(R.string.regist_error_6001);
                    stopCountDown();
                    break;
                case 6002:
                    showToast(R.string.regist_error_6002);
                    stopCountDown();
                    break;
                case 6003:
                    showToast(R.string.regist_error_6003);
                    stopCountDown();
                    break;
                case 6004:
                    showToast(R.string.bind_mobile_error_6004);
                    stopCountDown();
                    break;
                case 6005:
                    showToast(R.string.mobile_unbinded);
                    stopCountDown();
                    break;
                case 6007:
                    showToast(R.string.phone_binded);
                    stopCountDown();
                    break;
                default:
                    showToast(R.string.unknow_error);
                    stopCountDown();
                    break;
            }
        }, error -> {
            showToast(R.string.connect_server_error);
            stopLoading();
            stopCountDown();
        }, context);
        requestQueue.add(registRequest);
    }

    //手机号登录
    private void phoneLogin() {

        // Checks, in order, the network, the phone number, the code and the phone format; the
        // first failure stops the login.
        if (!isNetworkConnected()) {
            return;
        }
        if (isEditTextEmpty(etPhone, R.string.input_phone_number)) {
            return;
        }
        if (isEditTextEmpty(etAuthenCode, R.string.please_get_authen_captcha)) {
            return;
        }
        if (!DataUtils.phoneNumberLocalValidate(etPhone)) {
            showLongToast(R.string.phone_num_error);
            return;
        }
        requestLogin();

    }

    /**
     * Changing the input type moves the cursor to the start, so each branch puts the selection
     * back at the end of the text.
     */
    private void changePasswordState() {
        passwordVisable = !passwordVisable;
        if (passwordVisable) {
            ivPassword.setImageDrawable(context.getResources().getDrawable(R.drawable.dakai));
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            Editable etable = etPassword.getText();
            Selection.setSelection(etable, etable.length());
        } else {
            ivPassword.setImageDrawable(context.getResources().getDrawable(R.drawable.guanbi));
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Editable etable = etPassword.getText();
            Selection.setSelection(etable, etable.length());
        }
    }

    /**
     * Both fields must be non-empty; one toast covers either field being blank.
     */
    private void accountLogin() {
        if (!isNetworkConnected()) {
            return;
        }
        if (etAccount.length() == 0 || etPassword.length() == 0) {
            showToast(R.string.login_null_error);
            return;
        }
        requestLogin();
    }


    /**
     * Starts the login chain, and the loading dialog stays up until a failure branch or the
     * finished chain ends it.
     */
    private void requestLogin() {
        //网络请求加载框
        showLoading();
        //隐藏软键盘
        KeyboardUtils.hideSoftInput(btnLogin);
        String url;
        username = etAccount.getText().toString();
        password = etPassword.getText().toString();
        String authenCode = etAuthenCode.getText().toString();
        String phone = etPhone.getText().toString();
        // Phone mode sends the phone number and SMS code and no password; account mode sends the
        // MD5 of the typed password. Both add the device model and MAC address.
        if (isPhoneLoginType) {
            username = etPhone.getText().toString();
            url = "https://vpn-api.example/vpn/user_router?account=" + phone
                    + "&logintype=mobile&code=" + authenCode
                    + "&memo=" + UIUtils.getDeviceModel() + "&token=" + IpV4Utils.getMacAddress();
            DandelionApplication.onEvent(context, "_login_account_password");
        } else {
            //如果是账号登录必须清除手机号码登录标记
            SpUtils.putBoolean("phone_login", false, getApplication());
            url = "https://vpn-api.example/vpn/user_router?account=" + username
                    + "&password=" + MD5.getMd5(password)
                    + "&memo=" + UIUtils.getDeviceModel() + "&token=" + IpV4Utils.getMacAddress();
            DandelionApplication.onEvent(context, "_login_sms_authcode");
        }
        StringRequestHelper routerRequest = new StringRequestHelper(com.android.volley.Request.Method.GET, url, response -> {
            routerInfo = Xml2Map.parseXml2Map(response, "ROUTER_XML");
            if (routerInfo == null) {
                stopLoading();
                showToast(R.string.login_error);
                return;
            }
            // The router's password is saved before the result code is checked, so it is stored
            // even when the code is an error.
            SpUtils.putString("sp_vpn_password", routerInfo.get("password"), getApplicationContext());
            handAccountLoginResponseCode(StringUtil.toInteger(routerInfo.get("code")));
        }, error -> {
            stopLoading();
            showToast(R.string.connect_server_error);
        }, context);
        // 50-second timeout, no retries, backoff multiplier 1; the later requests use the same
        // policy.
        routerRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
        requestQueue.add(routerRequest);

    }

    /**
     * 处理用户登录返回码
     *
     * @param status 用户登录返回码
     */
    private void handAccountLoginResponseCode(int status) {
        // Only status 0 goes on to the next request, with the loading dialog still shown; every
        // other branch shows a message and stops loading. For example, 6012 shows the code error
        // and focuses the code field.
        switch (status) {
            case 0:
                // Accounts that pass checkAccountName go through requestPrivacyPolicy first, which
                // then calls getGroupList itself.
                if (DataUtils.checkAccountName(username)) {
                    requestPrivacyPolicy();
                } else {
                    getGroupList();
                }
                break;
            case 101:
                showToast(R.string.login_error_name_pwd);
                stopLoading();
                break;
            case 6005:
                showToast(R.string.mobile_unbinded);
                stopLoading();
                break;
            case 6008:
                showToast(R.string.no_vpnid);
                stopLoading();
                break;
            case 6011:
                showToast(R.string.please_get_authen_captcha);
                etAuthenCode.requestFocus();
                stopLoading();
                break;
            case 6012:
                showToast(R.string.authen_code_error);
                etAuthenCode.requestFocus();
                stopLoading();
                break;
            case 6014:
                showToast(R.string.vpnid_pwd_error);
                etPassword.requestFocus();
                stopLoading();
                break;
            case 6021://密码错误次数过多
                LoginUIHelper.showLoginErrorDialog(LoginActivity.this);
                stopLoading();
                break;
            default:
                showToast(R.string.login_error);
                stopLoading();
                break;
        }

    }

    /**
     * 请求grouplist接口
     * 验证User信息，获取用户分组信息
     */
    private void getGroupList() {
        // Without a vpnid it uses the form's username and the MD5 of the password; with one it
        // uses the vpnid and the router password exactly as returned.
        String url;
        String vpnid = routerInfo.get("vpnid");
        String pass = routerInfo.get("password");
        if (TextUtils.isEmpty(vpnid)) {
            url = "https://vpn-api.example/vpn/user_grouplist?account=" + username
                    + "&password=" + MD5.getMd5(password);
        } else {
            url = "https://vpn-api.example/vpn/user_grouplist?account=" + vpnid
                    + "&password=" + pass;
        }
        StringRequestHelper groupListRequest = new StringRequestHelper(com.android.volley.Request.Method.GET, url, response -> {

            LogUtils.i("LoginActivity grouplist" + response);

            grouplistInfo = Xml2Map.parseXml2Map(response, "GROUPLIST_XML");
            if (grouplistInfo == null) {
                stopLoading();
                showToast(R.string.login_error);
                return;
            }
            //保存用户登陆信息
            getSP().edit().putString("sp_login_account", username).apply();
            getSP().edit().putString("sp_login_pwd", KeystoreCipher.encrypt(password)).apply();
            SpUtils.putBoolean("intent_setting_auto_login", true, getApplication());
            SpUtils.putString("sp_vpn_id", routerInfo.get("vpnid"), getApplication());
            SpUtils.putString("sp_group_code", grouplistInfo.get("code"), getApplication());
            SpUtils.putString("sp_group_name", grouplistInfo.get("name"), getApplication());
            getServiceInfo();
        }, error -> {
            // On a network error this step only logs and stops loading, with no toast.
            LogUtils.d(error.getLocalizedMessage());
            //网络请求异常
            stopLoading();
            LogUtils.e(getString(R.string.connect_server_error));
        }, context);
        groupListRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
        requestQueue.add(groupListRequest);

    }

    /**
     * 获取服务级别信息
     */
    private void getServiceInfo() {
        // Uses the account field, or the router's vpnid in phone mode, and signs it with auth, the
        // MD5 of account, random r and salt.
        String url;
        String levelUrl;
        String account;
        String auth;
        account = etAccount.getText().toString();
        String r = DataUtils.createRandomString();
        if (isPhoneLoginType) {
            account = routerInfo.get("vpnid");
        }
        auth = MD5.getMd5(account + r + "<service-info-salt>");
        levelUrl = "https://vpn-api.example/service/?account=" + account + "&r=" + r + "&auth=" + auth;
        url = levelUrl;
        LogUtils.d("url : " + url);
        StringRequestHelper levelRequest = new StringRequestHelper(com.android.volley.Request.Method.GET, url, response -> {

            LogUtils.i("LoginActivity levelInfo" + response);
            serverInfo = Xml2Map.parseXml2Map(response, "LEVEL_XML");
            // typeid picks the skin: "2" gives business (1 to 3), "5" gives platinum (4 and up),
            // and 0 or less keeps the current skin. An empty or missing response skips all of
            // this.
            if (serverInfo != null && !serverInfo.isEmpty()) {
                SpUtils.putString("servicename", serverInfo.get("servicename"), getApplicationContext());
                SpUtils.putString("typeid", serverInfo.get("typeid"), getApplicationContext());
                SpUtils.putString("expiredays", serverInfo.get("expiredays"), getApplicationContext());
                if (!TextUtils.isEmpty(serverInfo.get("typeid"))) {
                    int serviceId = StringUtil.toInteger(serverInfo.get("typeid"));
                    MainActivity.serviceId = serviceId;
                    if (serviceId >= 1 && serviceId <= 3) {
                        MainActivity.setSkin("business");
                    } else if (serviceId >= 4) {
                        MainActivity.setSkin("platinum");
                    }
                }
            }
            // Called even when the level response gave nothing, so the chain still goes on to the
            // static routes.
            getStaticRouter();
        }, error -> {
            stopLoading();
            showToast(R.string.connect_server_error);
        }, context);
        levelRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
        requestQueue.add(levelRequest);

    }

    /**
     * 获取用户静态路由
     */
    private void getStaticRouter() {
        // Builds the URL the same way as getGroupList but asks for JSON.
        String url;
        String vpnid = routerInfo.get("vpnid");
        String pass = routerInfo.get("password");
        if (TextUtils.isEmpty(vpnid)) {
            url = "https://vpn-api.example/bypass/route?account=" + username
                    + "&password=" + MD5.getMd5(password) + "&format=json";
        } else {
            url = "https://vpn-api.example/bypass/route?account=" + vpnid
                    + "&password=" + pass + "&format=json";
        }
        StringRequestHelper routerListRequest = new StringRequestHelper(com.android.volley.Request.Method.GET, url, response -> {

            // A nonzero code or a JSON parse error skips setStaticRouters but still falls through
            // to loginRequestComplete.
            try {
                LogUtils.i("LoginActivity staticRouter" + response);
                if (response != null) {
                    JSONObject staticRouter = new JSONObject(response);
                    int code = staticRouter.getInt("code");
                    if (code == 0) {
                        ArrayList<StaticRouter> staticRouters = new ArrayList<>();
                        JSONArray routerArray = staticRouter.getJSONArray("datas");
                        for (int i = 0; i < routerArray.length(); i++) {
                            // This local routerInfo hides the field of the same name only inside
                            // the loop.
                            JSONObject routerInfo = routerArray.getJSONObject(i);
                            StaticRouter router = new StaticRouter(
                                    routerInfo.getString("sn"),
                                    routerInfo.getString("target"),
                                    routerInfo.getString("netmask"),
                                    routerInfo.getString("virtualip")
                            );
                            staticRouters.add(router);
                        }
                        setStaticRouters(staticRouters);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            loginRequestComplete();
        }, error -> {
            stopLoading();
            showToast(R.string.connect_server_error);
        }, context);
        routerListRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
        requestQueue.add(routerListRequest);
    }

    /**
     * Sets the phone-login flag before leaving so autoLogin opens the phone form next time, then
     * starts the VPN screen.
     */
    private void loginRequestComplete() {
        if (isPhoneLoginType) {
            SpUtils.putBoolean("phone_login", true, getApplication());
        }
        Intent intent = new Intent(context, VpnMainActivity.class);
        startActivity(intent);
        DandelionApplication app = (DandelionApplication) getApplication();
        // The push alias is set only when the group list gave a non-empty userid.
        if (grouplistInfo == null || grouplistInfo.isEmpty()) {
            return;
        }
        if (!TextUtils.isEmpty(grouplistInfo.get("userid"))) {
            app.setAlias(grouplistInfo.get("userid"));
        }
    }

    /**
     * 获取用户协议信息
     */
    private void requestPrivacyPolicy() {
        // Any agreement value other than the string "true" is stored as false; after storing it
        // the chain continues to getGroupList.
        if (!isNetworkConnected()) {
            return;
        }
        String url = "https://user-api.example/privacy/" + username;

        StringRequestHelper privacyPolicyRequest = new StringRequestHelper(com.android.volley.Request.Method.GET, url, response -> {
            LogUtils.i(response);
            if (response != null) {
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    String protocol = json.getString("agreement");
                    if (protocol.equals("true")) {
                        SpUtils.putBoolean("is_agree_protocol", true, getApplication());
                    } else {
                        SpUtils.putBoolean("is_agree_protocol", false, getApplication());
                    }
                    getGroupList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, error -> {
            stopLoading();
            showToast(R.string.connect_server_error);
        }, context);
        privacyPolicyRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
        requestQueue.add(privacyPolicyRequest);

    }

    /**
     * 自动登录
     */
    private void autoLogin() {

        // isLogin defaults to true when it was never saved, so a saved account login is sent again
        // at once.
        boolean isLogin = SpUtils.getBoolean("intent_setting_auto_login", true, getApplication());
        boolean isPhoneLogin = SpUtils.getBoolean("phone_login", false, getApplication());
        String account = getSP().getString("sp_login_account", null);
        String password = KeystoreCipher.decrypt(getSP().getString("sp_login_pwd", null));

        // Account mode needs both the saved account and a decrypted password; the click sends the
        // normal login path.
        if (account != null && password != null && !isPhoneLogin) {
            etAccount.setText(account);
            etPassword.setText(password);
            if (isLogin) {
                btnLogin.performClick();
            }
            //此处是判断手机号码登录
        } else if (account != null && isPhoneLogin) {
            isPhoneLoginType = true;
            etAccount.setText(null);
            etPassword.setText(null);
            showPhoneLoginView();
            etPhone.setText(account);
        }

    }

    /**
     * 设置app退出回调
     *
     * @param appExitListener 传入的回调事件
     */
    public static void setAppExitListener(IAppExitCallBack appExitListener) {
        // Replaces any listener set earlier; there is only one for the whole class.
        LoginActivity.mAppExitListener = appExitListener;
    }

    /**
     * 获取验证码倒计时结束
     */
    private void stopCountDown() {
        // Called when the handler reaches zero and when a code request fails; it resets the count,
        // restores the label, enables the link and stops the Timer.
        time = 60;
        getAuthenCode.setText(context.getResources().getString(R.string.get_captcha));
        getAuthenCode.setEnabled(true);
        mTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts and pauses the analytics session together with the screen's visible lifetime.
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
        // Closes the loading dialog when the screen is no longer visible, for example after
        // VpnMainActivity opens.
        stopLoading();
    }

    @Override
    public void finish() {
        // Only calls the parent; no cleanup happens here.
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes to LoginRegisterActivity with a closing animation instead of the default
        // finish.
        UIUtils.startActivity(this, LoginRegisterActivity.class);
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Override
    protected void onDestroy() {
        // Tells the exit listener and EventBus subscribers that the app is closing, then removes
        // queued tick messages and stops the Timer and animator so nothing touches views after
        // destruction.
        super.onDestroy();
        if (mAppExitListener != null) {
            mAppExitListener.onAppExit();
        }
        //退出APP
        EventBus.getDefault().post("app_exist");

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        UIUtils.handleTimerCancel(mTimer, mTimerTask);
        UIUtils.cancelObjectAnimator(objectAnimatorBootView);
    }
}
