/*
 * Runs a three-stage password recovery flow inside a fragment. The user enters an account, proves
 * ownership through a chosen channel (mobile, email or security question), then sets a new
 * password. One button's click handler dispatches on the step field, which moves from 0 (account
 * entry) to 1 (channel verification) to 2 (new password) as each server request succeeds. Each
 * stage sends an RxJava request through ApiRequestUtils, switches schedulers and, on success,
 * reveals the next layout section. The captcha button starts a one-second Timer that decrements a
 * shared counter and posts to a main-thread Handler, which repaints the countdown. onDestroy
 * disposes all four subscriptions and stops the timer and any queued handler messages.
 */
package dandelion.com.oray.dandelion.ui.fragment.findpassword;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.FindpwdAdapter;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.fragmentMvp.FragmentUI;
import dandelion.com.oray.dandelion.bean.FindPwdType;
import dandelion.com.oray.dandelion.ui.activity.login.LoginActivity;
import dandelion.com.oray.dandelion.utils.ApiRequestUtils;
import dandelion.com.oray.dandelion.utils.DataUtils;
import dandelion.com.oray.dandelion.utils.JsonUtils;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.MD5;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.SensorDataAnalytics;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;
import dandelion.com.oray.dandelion.utils.UIUtils;

import io.reactivex.disposables.Disposable;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import app.codec.KeystoreCipher;

/**
 * 账号找回密码
 */
public class AccountFindPasswordUI extends FragmentUI implements View.OnClickListener {

    private EditText etFindPwd;
    private static final String TAG = "AccountFindPasswordUI";

    private TextView tvHint;
    private View llSetNewPwd;
    private View llFindPwdNext;
    private FindpwdAdapter adapter;
    private Button btnNext;
    private ArrayList<FindPwdType> findPwdTypes;
    private FrameLayout fl_answer;
    private FrameLayout fl_captha;
    private TextView tv_get_captcha;
    private EditText et_get_captha;
    private EditText et_answer;
    private EditText et_set_new_pwd;
    private View mView;
    /**
     * Message code that the timer task posts and the handler switches on to repaint the countdown
     * label.
     */
    private static final int MSG_TIME = 0;
    private ImageView ivPwdVisable;
    /**
     * Records the visibility state that is passed to UIUtils.isShowPassword on the next tap, and
     * is flipped after each call.
     */
    private boolean passwordVisable;

    public AccountFindPasswordUI() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                action = intent.getAction();
            }
            LogUtils.i(TAG + ">>>action : " + action);
        }
    }

    /**
     * Seconds left in the captcha countdown. It is decremented on the Timer thread and read on the
     * main thread, and reset to 60 when it reaches 0 in the handler or when stopCountDown runs.
     */
    private int time = 60;

    private TimerTask timerTask;
    private Timer timer;
    /**
     * Action of the hosting activity's intent, read in onCreate. When it is empty, a successful
     * reset also saves credentials and opens LoginActivity before finishing.
     */
    private String action;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only once and then cached in mView, so recreating the
        // view returns the same widgets with their entered text and current step instead of
        // rebuilding them.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_account_find_password, null);
            initview();
            initData();
        }
        return mView;
    }

    /**
     * 初始化控件，并为其设置监听
     */
    private void initview() {
        btnNext = (Button) mView.findViewById(R.id.g_button);
        btnNext.setText(R.string.next);
        btnNext.setOnClickListener(this);
        etFindPwd = (EditText) mView.findViewById(R.id.et_findpwd);
        tvHint = (TextView) mView.findViewById(R.id.tv_findpwd_hint);
        llFindPwdNext = mView.findViewById(R.id.ll_find_pwd_next);
        fl_answer = (FrameLayout) mView.findViewById(R.id.fl_answer);
        fl_captha = (FrameLayout) mView.findViewById(R.id.fl_get_captha);
        tv_get_captcha = (TextView) mView.findViewById(R.id.tv_get_captcha);
        tv_get_captcha.setOnClickListener(this);
        et_get_captha = (EditText) mView.findViewById(R.id.et_get_captha);
        et_answer = (EditText) mView.findViewById(R.id.et_answer);
        llSetNewPwd = mView.findViewById(R.id.ll_set_password);
        et_set_new_pwd = (EditText) mView.findViewById(R.id.et_set_new_pwd);
        ivPwdVisable = (ImageView) mView.findViewById(R.id.iv_password_visable);
        ivPwdVisable.setOnClickListener(this);
    }

    /**
     * Created in initData, which runs from onCreateView on the main thread, so countdown messages
     * posted from the Timer thread are handled where views may be touched.
     */
    private Handler handler;

    /**
     * 初始化数据并处理message
     */
    private void initData() {
        //用handler更新倒计时
        handler = new Handler(msg -> {
            // Example: starting from 60, the first tick fires at once and shows 59 plus the
            // seconds text. After sixty ticks time is 0, the label is replaced by the get-captcha
            // text, the counter goes back to 60 and the timer is cancelled.
            switch (msg.what) {
                case MSG_TIME:
                    tv_get_captcha.setText(MessageFormat.format("{0}{1}", time, getString(R.string.second)));
                    if (time == 0) {
                        time = 60;
                        tv_get_captcha.setText(context.getResources().getString(R.string.get_captcha));
                        tv_get_captcha.setEnabled(true);
                        timer.cancel();
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well after this
            // callback.
            return false;
        });

    }

    /**
     * Current stage of the flow: 0 for account entry, 1 for choosing and verifying a channel, 2
     * for submitting the new password.
     */
    private int step;
    /**
     * Filled from the "datas" object of the account check response, but only with the keys mobile,
     * email and question that are actually present. Values are the display strings shown by the
     * adapter.
     */
    private HashMap<String, String> passwordInfo = new HashMap<>();
    /**
     * Captured when the account check is sent, then reused for the captcha signature, channel
     * verification and the final reset.
     */
    private String account;
    /**
     * Reset token returned by a successful channel verification; requestSetNewPwd sends it with
     * the new password.
     */
    private String token;

    /**
     * 第二步，选择找回密码的方式
     */
    private void findPwdNext() {
        // The channel list is built before the section becomes visible, so the user never sees an
        // empty list.
        initFindPwdNextData();
        etFindPwd.setVisibility(View.GONE);
        llFindPwdNext.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化找回密码的方式，并将相应的页面展示出来
     */
    private void initFindPwdNextData() {
        // A new list and adapter are built on each call, so a repeated account check replaces the
        // channel rows instead of appending to them.
        findPwdTypes = new ArrayList<>();
        ListView lvFindPwdType = (ListView) mView.findViewById(R.id.lv_findpwd_type);
        adapter = new FindpwdAdapter(context, findPwdTypes);
        lvFindPwdType.setAdapter(adapter);
        //添加可以找回密码的类型
        Set<Map.Entry<String, String>> entrySet = passwordInfo.entrySet();
        // HashMap iteration order is unspecified, so the order of channel rows is not fixed. The
        // filter admits only the three recognised channel keys.
        for (Map.Entry<String, String> entry : entrySet) {
            FindPwdType findPwdType = new FindPwdType();
            if ("email".equals(entry.getKey()) || "mobile".equals(entry.getKey()) || "question".equals(entry.getKey())) {
                findPwdType.type = entry.getKey();
                findPwdType.data = entry.getValue();
                findPwdTypes.add(findPwdType);
            }
        }
        // A tap shows the answer field for the question channel and the captcha field for the
        // others. INVISIBLE keeps the hidden frame's space in the layout. setDrawable records the
        // position that getDrawablePosition later reads to choose bind_type.
        lvFindPwdType.setOnItemClickListener((parent, view, position, id) -> {
            if ("question".equals(adapter.getItem(position).type)) {
                fl_answer.setVisibility(View.VISIBLE);
                fl_captha.setVisibility(View.INVISIBLE);
            } else {
                fl_answer.setVisibility(View.INVISIBLE);
                fl_captha.setVisibility(View.VISIBLE);
            }
            adapter.setDrawable(position);
        });
        // Preselects the mobile channel when the account has one; otherwise the selection is left
        // to the adapter's own state.
        for (int i = 0; i < findPwdTypes.size(); i++) {
            //默认显示的类型是手机验证码
            if ("mobile".equals(findPwdTypes.get(i).type)) {
                adapter.setDrawable(i);
            }
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                time--;
                handler.sendEmptyMessage(MSG_TIME);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.g_button:
                // Step 1 verifies the chosen channel, step 2 submits the new password, and any
                // other value (0 at first) checks the account.
                if (step == 1) {
                    requestFindPwdNext();
                    SensorDataAnalytics.sendSensorEvent("找回密码","找回密码_验证帐号");
                } else if (step == 2) {
                    requestSetNewPwd();
                } else {
                    requetCheckAccount();
                    SensorDataAnalytics.sendSensorEvent("找回密码","找回密码_确认帐号");
                }
                break;
            case R.id.tv_get_captcha:
                requestGetCaptcha();
                SensorDataAnalytics.sendSensorEvent("找回密码","找回密码_获取验证码");
                break;
            case R.id.iv_password_visable:
                // The current state is passed before it is flipped, so the call acts on the state
                // the user is leaving.
                UIUtils.isShowPassword(passwordVisable, et_set_new_pwd, ivPwdVisable);
                passwordVisable = !passwordVisable;
                break;
            default:
                break;
        }
    }

    private Disposable getCapthaDisposable;
    /**
     * 点击获取验证码
     */
    private void requestGetCaptcha() {
        // With no network, the method returns before the countdown starts or the button is
        // disabled.
        if (!isNetworkConnected()) {
            return;
        }
        // A new Timer and task are created on each request because a cancelled Timer cannot be
        // scheduled again. Disabling the label right after keeps a second tap from starting a
        // parallel countdown until this one ends or stopCountDown runs.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                time--;
                handler.sendEmptyMessage(MSG_TIME);
            }
        };
        // A zero delay makes the first tick fire at once, so the label changes to 59 immediately.
        timer.schedule(timerTask, 0, 1000);
        tv_get_captcha.setEnabled(false);
        String bind_type = findPwdTypes.get(adapter.getDrawablePosition()).type;
        long timeMillis = System.currentTimeMillis();
        // The signature is the MD5 of account, bind type, current milliseconds and a fixed suffix
        // concatenated as strings. For example, account "a", type "mobile" and millis 1000 give
        // the MD5 of "amobile1000" followed by that suffix.
        String sign = MD5.getMd5(account + bind_type + timeMillis + "sunlogin.brivatia.com");
        getCapthaDisposable = ApiRequestUtils.requestAccountAuthCode(account, bind_type, sign)
                .map(JsonUtils::parseResultCode)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(verify_result -> {
                    // Code 0 keeps the countdown running. Code 6001 (limit) and any other code
                    // stop it so the user can ask again. A connection error leaves the countdown
                    // running until it expires.
                    if (verify_result == 0) {
                        //验证码发送成功
                        showToast(R.string.get_phone_captcha_ok);
                    } else if (verify_result == 6001) {
                        stopCountDown();
                        showToast(R.string.get_phone_captcha_limit_error);
                    } else {
                        stopCountDown();
                        //验证码发送失败.
                        showToast(R.string.get_phone_captcha_error);
                    }
                }, e -> {
                    //连接服务器失败
                    showToast(R.string.connect_server_error);
                });

    }

    private Disposable verifyAccountDisposable;

    /**
     * 校验用户帐号是否存在，并且请求接口获取可以设置密码的方式
     */
    private void requetCheckAccount() {
        if (!isNetworkConnected()) {
            return;
        }
        if (isEditTextEmpty(etFindPwd, R.string.input_account)) return;
        // Next stays disabled while the check is in flight so repeated taps send no duplicate
        // requests. It is re-enabled on any parsed response and on error.
        btnNext.setEnabled(false);
        account = etFindPwd.getText().toString();
        verifyAccountDisposable = ApiRequestUtils.requestAuthAccount(account)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(s -> {
                    LogUtils.i(": requetCheckAccount>>>" + s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // Only code 0 carries "datas", and each channel key is copied only when
                        // the server returned it.
                        if (jsonObject.getInt("code") == 0) {
                            JSONObject data = jsonObject.getJSONObject("datas");
                            if (data.has("mobile")) {
                                passwordInfo.put("mobile", data.getString("mobile"));
                            }
                            if (data.has("email")) {
                                passwordInfo.put("email", data.getString("email"));
                            }
                            if (data.has("question")) {
                                passwordInfo.put("question", data.getString("question"));
                            }
                            // The step is set to 1 before the next section is shown, so the
                            // following Next tap verifies the chosen channel rather than checking
                            // the account again.
                            this.step = 1;
                            findPwdNext();
                            DandelionApplication.onEvent(context, "_findpwd_oray_account");
                        } else {
                            showToast(R.string.verfy_error);
                        }
                        btnNext.setEnabled(true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, e -> {
                    showToast(R.string.connect_server_error);
                    btnNext.setEnabled(true);
                });


    }


    private Disposable verifyTypeDisposable;

    /**
     * 验证通过提交的验证数据，如果验证通过，进入设置新密码页面
     */
    private void requestFindPwdNext() {
        if (!isNetworkConnected()) {
            return;
        }
        // The selected row decides which field to read: mobile and email use the captcha field,
        // the question channel uses the answer field. An empty value shows a toast and sends
        // nothing.
        String bind_type = findPwdTypes.get(adapter.getDrawablePosition()).type;
        String question = null;
        if ("mobile".equals(bind_type) || "email".equals(bind_type)) {
            question = et_get_captha.getText().toString();
        } else if ("question".equals(bind_type)) {
            question = et_answer.getText().toString();
        }
        if (TextUtils.isEmpty(question)) {
            showToast(R.string.input_authen_code);
            return;
        }
        verifyTypeDisposable = ApiRequestUtils.requestVerifyPwdType(account, bind_type, question)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(s -> {
                    LogUtils.i(TAG + ": requestFindPwdNext>>>" + s);

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // Code 0 stores the token and moves to step 2. Codes 6012 to 6015 map to
                        // specific messages, and any other code gets a generic one. A JSON parse
                        // failure is only printed.
                        int code = jsonObject.getInt("code");
                        switch (code) {
                            case 0:
                                JSONObject data = jsonObject.getJSONObject("datas");
                                token = data.getString("token");
                                setNewPassword();
                                break;
                            case 6012:
                                showToast(R.string.question_error);
                                break;
                            case 6013:
                                showToast(R.string.question_error_limit);
                                break;
                            case 6014:
                                showToast(R.string.captcha_error);
                                break;
                            case 6015:
                                showToast(R.string.verfy_type_error);
                                break;
                            default:
                                showToast(R.string.request_error);
                                break;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, e -> {
                    showToast(R.string.connect_server_error);
                });

    }

    /**
     * 设置新密码界面
     */
    private void setNewPassword() {
        // Setting step 2 makes the next button tap submit the new password.
        this.step = 2;
        llFindPwdNext.setVisibility(View.GONE);
        llSetNewPwd.setVisibility(View.VISIBLE);
        // The button label changes to "complete" and the hint is hidden for the final stage.
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setText(R.string.complete);
        tvHint.setVisibility(View.GONE);
    }

    private Disposable setNetPwdDisposable;

    /**
     * 设置新密码
     */
    private void requestSetNewPwd() {
        if (!isNetworkConnected()) {
            return;
        }
        String pwd = et_set_new_pwd.getText().toString();
        // The empty check runs before DataUtils.passwordValidate, which receives both the field
        // and the account.
        if (TextUtils.isEmpty(pwd)) {
            showToast(R.string.password_empty_error);
            return;
        }
        if (!DataUtils.passwordValidate(et_set_new_pwd, account)) {
            showToast(R.string.set_password_error);
            return;
        }
        // Sends the account, the token from verification and the password as typed; the response
        // is reduced to its result code.
        setNetPwdDisposable = ApiRequestUtils.requestSetNewPwd(account, token, pwd)
                .map(JsonUtils::parseResultCode)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(integer -> {
                    switch (integer) {
                        case 0:
                            SensorDataAnalytics.sendSensorEvent("找回密码","找回密码_完成");
                            showToast(R.string.set_pwd_ok);
                            // Only when the hosting activity was started without an action are the
                            // account and the KeystoreCipher-encrypted password stored, the
                            // phone_login flag cleared and LoginActivity opened in a fresh task
                            // that clears the old one.
                            if (TextUtils.isEmpty(action)) {
                                sp.edit().putString("sp_login_account", account).apply();
                                sp.edit().putString("sp_login_pwd", KeystoreCipher.encrypt(pwd)).apply();
                                SpUtils.putBoolean("phone_login", false, context);
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(intent);
                            }
                            // The hosting activity is finished on success in both cases.
                            Objects.requireNonNull(getActivity()).finish();
                            break;
                        // Codes 6016 (token), 6017 (length) and 6018 (same as user) map to
                        // specific messages; any other non-zero code gets a generic failure toast.
                        case 6016:
                            showToast(R.string.token_error);
                            break;
                        case 6017:
                            showToast(R.string.set_pwd_length_error);
                            break;
                        case 6018:
                            showToast(R.string.set_pwd_same_usr);
                            break;
                        default:
                            showToast(R.string.set_pwd_error);
                            break;

                    }
                }, e -> {
                    showToast(R.string.connect_server_error);
                });

    }

    /**
     * 停止倒计时
     */
    private void stopCountDown() {
        // Resets the counter, label and enabled state at once, so a failed captcha request can be
        // retried without waiting for the countdown.
        time = 60;
        tv_get_captcha.setText(context.getResources().getString(R.string.get_authen_captcha));
        tv_get_captcha.setEnabled(true);
        timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics resume and pause calls are paired with the fragment lifecycle so each
        // visible session is counted.
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued countdown messages so no tick updates the views after the fragment is
        // destroyed.
        if (handler != null) {
            handler.removeMessages(MSG_TIME);
        }
        // Disposing the four subscriptions stops their callbacks from touching views or the
        // activity after destruction.
        SubscribeUtils.disposable(getCapthaDisposable, verifyAccountDisposable, verifyTypeDisposable, setNetPwdDisposable);
        // Stops the countdown timer and its task so ticks stop after destruction.
        UIUtils.handleTimerCancel(timer, timerTask);
    }
}
