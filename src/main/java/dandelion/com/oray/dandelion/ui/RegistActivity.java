/*
 * Drives the sign-up screen, which offers two forms: registration by phone number, and
 * registration by account name verified through either a phone code or an email address. A button
 * press is checked locally in requestRegist, then an account-check request is sent, and only a
 * free account goes on to toRegist, whose server result code handleCode turns into a message or a
 * move to the login screen. Requesting a phone code starts a one-second Timer whose task posts
 * messages to a main-thread Handler, which updates the countdown label until stopCountDown resets
 * it. The fields registMode, authType, skip, time and countDownMode are shared by these paths and
 * decide which inputs, URLs and labels are used.
 */
package dandelion.com.oray.dandelion.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.getui.gs.sdk.GsManager;
import com.umeng.analytics.MobclickAgent;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.BaseActivity;
import dandelion.com.oray.dandelion.dialog.UserPolicyDialog;
import dandelion.com.oray.dandelion.helper.StringRequestHelper;
import dandelion.com.oray.dandelion.utils.DataUtils;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.MD5;
import dandelion.com.oray.dandelion.utils.StringUtil;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import dandelion.com.oray.dandelion.utils.UIUtils;
import dandelion.com.oray.dandelion.utils.Xml2Map;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity listens for its own view clicks and for the view animation of the verification-type
 * chooser, so onClick and the onAnimation* callbacks share the isOpen and authType state.
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener {

    private Button btn_regist;
    private EditText et_phone_number2;
    private EditText et_phone_captha2;
    private View fl_phone_captha2;
    private TextView tv_get_phone_captcha2;
    private EditText et_phone_number;
    private EditText et_phone_captha;
    private EditText et_set_pwd;
    private ImageView iv_password_visable2;
    private ImageView iv_password_visable;
    /**
     * Holds REGIST_PHONE or REGIST_ACCOUNT; changRegistModel flips it, and requestRegist,
     * toRegist, toGetPhoneCaptha and etAuthCodeRequestFocus read it to pick which form's fields to
     * use.
     */
    private int registMode = 0;
    /**
     * Records which form's code label the running countdown belongs to, so stopCountDown restores
     * the right label on the right view.
     */
    private int countDownMode = REGIST_PHONE;
    private TextView tv_get_phone_captcha;// 获取验证码的标签
    private View ll_regist_phonenum, ll_regist_account;
    private EditText et_account, et_password;
    private TextView tv_authen_type;
    // 0：手机验证，1：邮箱验证
    private int authType;
    /**
     * animationOpen shows the chooser and animationClose hides it; both report to this activity,
     * whose onAnimationStart and onAnimationEnd do the real state changes.
     */
    private Animation animationOpen, animationClose;
    /**
     * True while the chooser is showing; it is flipped only in onAnimationEnd, so it changes once
     * each animation finishes.
     */
    private boolean isOpen;
    private ObjectAnimator objectAnimatorOpen;
    private ObjectAnimator objectAnimatorClose;
    /**
     * 是否可见
     */
    private boolean passwordVisable;
    private boolean passwordVisable2;
    /**
     * 验证码更新 时间事件
     */
    private static final int MSG_TIME = 10;
    private static final int REGIST_PHONE = 0;
    private static final int REGIST_ACCOUNT = 1;
    private TimerTask timerTask;
    private Timer timer;
    private Handler handler;
    private static final int MSG_TIME2 = 11;
    /**
     * One counter shared by both forms, decremented on the Timer thread and reset to 60 in
     * stopCountDown; with a first tick at once and one per second, the label shows 59 first and
     * the countdown ends after 60 ticks.
     */
    private int time = 60;// 验证码获取需要时间;
    /**
     * Set when the user picks "skip verification" in the account form; it lets requestRegist
     * accept an empty code and makes toRegist send checkcode=0, and only that toRegist branch
     * clears it again.
     */
    private boolean skip = false;
    /**
     * Sent as the isagreeterms parameter on every registration URL; only the policy dialog's
     * positive button sets it, so it stays false if the dialog was never shown.
     */
    private boolean isAgreeProtocol = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must exist before intData and showPolicyDialog run, since the dialog's positive
        // button touches et_phone_number.
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_regist);
        initView();
        intData();
        showPolicyDialog();
    }

    private void showPolicyDialog() {
        // With no network the dialog is not shown at all, so the terms flag keeps its false value.
        if (!isNetworkConnected()) {
            return;
        }
        RegistActivity activity = RegistActivity.this;
        UserPolicyDialog policyDialog = new UserPolicyDialog(RegistActivity.this, R.layout.dialog_user_policy);
        // The two links open the same web screen, told which page to load through the web_load_url
        // extra.
        policyDialog.setPolicyClickListener(() -> {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("web_load_url", "regist_privacy");
            activity.startActivity(intent);
        }).setPrivateClickListener(() -> {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("web_load_url", "privacy_policy");
            activity.startActivity(intent);
        }).setNegativeButton((dialog, which) -> {
            // Declining the terms closes the sign-up screen altogether.
            activity.finish();
        }).setPositiveButton((dialog, which) -> {
            // Accepting records consent and shows the cursor in the phone field.
            isAgreeProtocol = true;
            activity.et_phone_number.setCursorVisible(true);
        }).show();

    }

    /**
     * 初始化数据
     */
    private void intData() {
        // Both animations report back to this activity, which is how onAnimationStart and
        // onAnimationEnd learn when the chooser is opening or closing.
        animationOpen = AnimationUtils.loadAnimation(this, R.anim.switch_verify_open);
        animationOpen.setAnimationListener(this);
        animationClose = AnimationUtils.loadAnimation(this, R.anim.switch_verify_close);
        animationClose.setAnimationListener(this);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                time--;
                final Message message = Message.obtain(handler);
                message.what = MSG_TIME;
                message.sendToTarget();
            }
        };
        // Timer tasks run on a background thread, so they post MSG_TIME or MSG_TIME2 here and the
        // label is changed on the main thread; MSG_TIME drives the phone-form label and MSG_TIME2
        // the account-form label.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_TIME:
                        if (tv_get_phone_captcha != null) {
                            tv_get_phone_captcha.setText(time + getString(R.string.second));
                        }
                        // When the counter reaches zero the countdown ends: the timer is
                        // cancelled, time goes back to 60 and the label is made clickable again.
                        if (time == 0) {
                            stopCountDown();
                        }
                        break;
                    case MSG_TIME2:
                        if (tv_get_phone_captcha2 != null) {
                            tv_get_phone_captcha2.setText(time + getString(R.string.second));
                        }
                        if (time == 0) {
                            stopCountDown();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 初始化页面
     */

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.regist_account);
        // The shared layout button is reused as the register button; its clicks go to
        // requestRegist through onClick.
        btn_regist = (Button) findViewById(R.id.g_button);
        btn_regist.setText(R.string.register);
        btn_regist.setOnClickListener(this);
        findViewById(R.id.fl_back).setOnClickListener(this);
        findViewById(R.id.tv_user_protocol).setOnClickListener(this);
        findViewById(R.id.tv_private_policy).setOnClickListener(this);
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
        ll_regist_phonenum = findViewById(R.id.ll_regist_phonenum);
        ll_regist_account = findViewById(R.id.ll_regist_account);
        et_account = (EditText) findViewById(R.id.et_account2);
        et_password = (EditText) findViewById(R.id.et_password2);
        ImageView iv_authen_type = (ImageView) findViewById(R.id.iv_authen_type);
        // These two animators turn the chooser icon about its X axis, 0 to 180 degrees when
        // opening and back to 0 when closing, and are started from onAnimationStart.
        objectAnimatorOpen = ObjectAnimator.ofFloat(iv_authen_type, "rotationX", 0.0F, 90.0F, 180.0f);
        objectAnimatorClose = ObjectAnimator.ofFloat(iv_authen_type, "rotationX", 180.0F, 90.0F, 0.0f);
        tv_authen_type = (TextView) findViewById(R.id.tv_authen_type);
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
        RegistActivity activity = this;
        ((CheckBox) findViewById(R.id.cb_agree)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                activity.btn_regist.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    activity.btn_regist.setBackground(UIUtils.getBgDrawable(activity.getResources().getColor(R.color.button_start), activity.getResources().getColor(R.color.colorPrimary), 360));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    activity.btn_regist.setBackgroundResource(R.drawable.bg_button_dark);
                }
                activity.btn_regist.setEnabled(false);
            }
        });
    }


    private void stopCountDown() {
        // Resetting the shared counter here means the next countdown starts from 60, whichever
        // form starts it.
        time = 60;
        if (countDownMode == REGIST_PHONE) {
            tv_get_phone_captcha.setText(context.getResources().getString(R.string.get_authen_captcha));
            tv_get_phone_captcha.setEnabled(true);
        } else if (countDownMode == REGIST_ACCOUNT) {
            // After an account-form countdown the label turns into "skip verification", which
            // requestPhoneCaptcha2 checks for by its text.
            tv_get_phone_captcha2.setText(context.getResources().getString(R.string.skip_verification));
            tv_get_phone_captcha2.setEnabled(true);
        }
        // A cancelled java.util.Timer cannot take new tasks, which is why both code-request
        // methods make a new Timer every time.
        timer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                onBackPressed();
                break;
            case R.id.fl_auth_type:
                // Opening makes the chooser text clickable before the animation, and closing makes
                // it unclickable, so a hidden chooser cannot switch the verification type.
                if (!isOpen) {
                    tv_authen_type.setClickable(true);
                    tv_authen_type.clearAnimation();
                    tv_authen_type.startAnimation(animationOpen);
                } else {
                    tv_authen_type.setClickable(false);
                    tv_authen_type.startAnimation(animationClose);
                }
                break;
            case R.id.iv_password_visable:
                setPasswordVisable();
                break;
            case R.id.fl_password_visable:
                // Clicks on the larger frame are forwarded to the icon so both reach the same
                // toggle.
                iv_password_visable.callOnClick();
                break;
            case R.id.iv_password_visable2:
                setPasswordVisable2();
                break;
            case R.id.fl_password_visable2:
                iv_password_visable2.callOnClick();
                break;
            case R.id.g_button:
                requestRegist();
                break;
            case R.id.tv_get_phone_captcha:
                requestPhoneCaptcha();
                break;
            case R.id.tv_get_phone_captcha2:
                requestPhoneCaptcha2();
                break;
            case R.id.tv_other_way:
                changRegistModel();
                break;
            case R.id.tv_authen_type:
                changeAuthenTypeView();
                break;
            case R.id.tv_user_protocol:
                Intent mIntent = new Intent(this, WebActivity.class);
                mIntent.putExtra("web_load_url", "regist_privacy");
                startActivity(mIntent);
                break;
            case R.id.tv_private_policy:
                Intent pIntent = new Intent(this, WebActivity.class);
                pIntent.putExtra("web_load_url", "privacy_policy");
                startActivity(pIntent);
                break;
        }
    }

    private void changeAuthenTypeView() {
        // The chooser's current text names the type that would be chosen, so matching it to the
        // phone or email string sets authType to 0 or 1; the email choice hides the code box
        // because email registration sends no code.
        if (tv_authen_type.getText().toString().equals(getString(R.string.phone))) {
            authType = 0;
            et_phone_number2.setHint(R.string.phone);
            fl_phone_captha2.setVisibility(View.VISIBLE);
            tv_authen_type.startAnimation(animationClose);
            tv_authen_type.setClickable(false);
        } else if (tv_authen_type.getText().toString().equals(getString(R.string.email))) {
            fl_phone_captha2.setVisibility(View.GONE);
            authType = 1;
            et_phone_number2.setHint(R.string.email);
            tv_authen_type.startAnimation(animationClose);
            tv_authen_type.setClickable(false);
        }
    }

    /**
     * 改变注册方式
     */
    private void changRegistModel() {
        // Flips between the two forms by showing one layout and hiding the other; any text typed
        // in the hidden form is kept.
        if (registMode == REGIST_ACCOUNT) {
            ll_regist_phonenum.setVisibility(View.VISIBLE);
            ll_regist_account.setVisibility(View.GONE);
            registMode = REGIST_PHONE;
        } else {
            ll_regist_phonenum.setVisibility(View.GONE);
            ll_regist_account.setVisibility(View.VISIBLE);
            registMode = REGIST_ACCOUNT;
        }
        // Records an analytics event on every switch, in either direction.
        DandelionApplication.onEvent(context, "_register_more_type");
    }

    private void requestRegist() {
        if (!isNetworkConnected()) {
            return;
        }
        // Each check shows its own message and returns at the first failure, so only one problem
        // is reported per press.
        String checkAccount = "";
        if (registMode == REGIST_PHONE) {
            if (isEditTextEmpty(et_phone_number, R.string.input_phone_number)) {
                return;
            }
            if (!DataUtils.phoneNumberLocalValidate(et_phone_number)) {
                showToast(R.string.phone_num_error);
                return;
            }
            // The password check is given the account text as well, so the rule may depend on the
            // account entered.
            if (!DataUtils.passwordValidate(et_set_pwd, et_phone_number.getText().toString())) {
                showToast(R.string.set_password_error);
                return;
            }
            if (DataUtils.isEmpty(et_phone_captha)) {
                showToast(R.string.captha_empty_error);
                return;
            }
            checkAccount = et_phone_number.getText().toString();
        } else if (registMode == REGIST_ACCOUNT) {
            if (!DataUtils.accountNameLocalValidate(et_account)) {
                showToast(R.string.account_validate_error);
                return;
            }
            if (!DataUtils.passwordValidate(et_password, et_account.getText().toString())) {
                showToast(R.string.set_password_error);
                return;
            }
            if (authType == 0) {
                if (!DataUtils.phoneNumberLocalValidate(et_phone_number2)) {
                    showToast(R.string.phone_num_error);
                    return;
                }
                // The code may be left empty only when the user chose to skip verification; the
                // email path checks the address format alone.
                if (DataUtils.isEmpty(et_phone_captha2) && !skip) {
                    showToast(R.string.captha_empty_error);
                    return;
                }
            } else if (authType == 1) {
                if (!DataUtils.isLegalEmail(et_phone_number2)) {
                    showToast(R.string.input_email_error);
                    return;
                }
            }
            checkAccount = et_account.getText().toString();
        }
        // Registration does not start here; it only starts once the server reports the account as
        // free.
        checkIsAccountRegist(checkAccount);
    }

    /**
     * Asks the server whether the account exists; result code 0 means it is free and leads to
     * toRegist, any other code shows the "already registered" message.
     */
    private void checkIsAccountRegist(String account) {
        if (!isNetworkConnected()) {
            return;
        }
        RegistActivity activity = this;
        StringRequestHelper request = new StringRequestHelper(Request.Method.GET, "https://pgyapi.oray.net/passport/account-check?account=" + account, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                LogUtils.i("RegistActivity registInfo:" + response);

                // If the reply cannot be parsed nothing happens and no message is shown.
                HashMap<String, String> registInfo = Xml2Map.parseXml2Map(response, "REGISTINFO_XML");
                if (registInfo == null) {
                    return;
                }
                int code = StringUtil.toInteger(registInfo.get("code"));
                if (code == 0) {
                    toRegist();
                } else {
                    ToastUtils.showToastMessage(activity, activity.getString(R.string.usr_registed));
                }

            }
        }, e -> {
            ToastUtils.showToastMessage(activity.context, activity.getResources().getString(R.string.connect_server_error));
        }, context);
        requestQueue.add(request);
    }

    /**
     * Toggles the account form's password field between plain and hidden text, with the icon
     * showing the current state.
     */
    private void setPasswordVisable2() {
        passwordVisable2 = !passwordVisable2;
        if (passwordVisable2) {
            iv_password_visable2.setImageDrawable(context.getResources().getDrawable(R.drawable.dakai));
            et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            Editable editable = et_password.getText();
            // Changing the input type can move the cursor, so it is put back at the end of the
            // text.
            Selection.setSelection(editable, editable.length());
        } else {
            iv_password_visable2.setImageDrawable(context.getResources().getDrawable(R.drawable.guanbi));
            et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Editable editable = et_password.getText();
            Selection.setSelection(editable, editable.length());
        }
    }

    /**
     * 点击密码框右侧图标事件 切换密码的可见与不可见
     */
    private void setPasswordVisable() {
        // Same toggle as setPasswordVisable2, but for the phone form's password field.
        passwordVisable = !passwordVisable;
        if (passwordVisable) {
            iv_password_visable.setImageDrawable(context.getResources().getDrawable(R.drawable.dakai));
            et_set_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            Editable editable = et_set_pwd.getText();
            Selection.setSelection(editable, editable.length());
        } else {
            iv_password_visable.setImageDrawable(context.getResources().getDrawable(R.drawable.guanbi));
            et_set_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Editable editable = et_set_pwd.getText();
            Selection.setSelection(editable, editable.length());
        }
    }

    private void requestPhoneCaptcha2() {
        // When the label reads "skip verification", the click stands in for a register press with
        // the skip flag set, and no code is requested.
        if (tv_get_phone_captcha2.getText().equals(context.getResources().getString(R.string.skip_verification))) {
            skip = true;
            btn_regist.callOnClick();
            return;
        }
        if (isEditTextEmpty(et_phone_number2, R.string.input_phone_number)) {
            return;
        }
        if (!DataUtils.phoneNumberLocalValidate(et_phone_number2)) {
            showToast(R.string.phone_num_error);
            return;
        }
        // Any running countdown is stopped first, restoring its own label and resetting time to 60
        // before the new one starts.
        if (timer != null) {
            stopCountDown();
        }
        // The mode must be set before the timer runs so that stopCountDown later resets the
        // account-form label.
        countDownMode = REGIST_ACCOUNT;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                time--;
                final Message message = Message.obtain(handler);
                message.what = MSG_TIME2;
                message.sendToTarget();
            }
        };
        // Delay 0 and period 1000 ms: the first tick comes at once, then one each second.
        timer.schedule(timerTask, 0, 1000);
        tv_get_phone_captcha2.setEnabled(false);
        toGetPhoneCaptha();
    }

    /**
     * 手机号注册：校验账号后获取验证码
     */
    private void requestPhoneCaptcha() {
        // Unlike the account form, the phone form first checks that the number is not yet
        // registered and asks for the code only if it is free.
        if (!isNetworkConnected()) {
            return;
        }
        if (isEditTextEmpty(et_phone_number, R.string.input_phone_number)) {
            return;
        }
        if (!DataUtils.phoneNumberLocalValidate(et_phone_number)) {
            showToast(R.string.phone_num_error);
            return;
        }
        // Stopping an earlier countdown cancels its Timer and resets time, since the counter is
        // shared between the two forms.
        if (timer != null) {
            stopCountDown();
        }
        countDownMode = REGIST_PHONE;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                time--;
                final Message message = Message.obtain(handler);
                message.what = MSG_TIME;
                message.sendToTarget();
            }
        };
        // The countdown starts before the server replies; each failure path below calls
        // stopCountDown so the label is enabled again.
        timer.schedule(timerTask, 0, 1000);
        tv_get_phone_captcha.setEnabled(false);
        showLoading();
        String mobile = et_phone_number.getText().toString();
        RegistActivity activity = this;
        StringRequestHelper request = new StringRequestHelper(Request.Method.GET, "https://pgyapi.oray.net/passport/account-check?account=" + mobile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                stopLoading();
                LogUtils.d(response);
                HashMap<String, String> registInfo = Xml2Map.parseXml2Map(response, "REGISTINFO_XML");
                if (registInfo == null) {
                    return;
                }
                int code = StringUtil.toInteger(registInfo.get("code"));
                // Code 0 means the number is free, so the code is requested and the countdown
                // keeps running.
                if (code == 0) {
                    toGetPhoneCaptha();
                } else {
                    // A taken number ends the countdown at once so the user can try another.
                    stopCountDown();
                    ToastUtils.showToastMessage(context, getString(R.string.usr_registed));
                }
            }
        }, e -> {
            activity.stopLoading();
            activity.stopCountDown();
            ToastUtils.showToastMessage(activity.context, activity.getResources().getString(R.string.connect_server_error));
        }, context);
        requestQueue.add(request);
    }

    /**
     * Builds the registration GET request for the current form and sends it; both forms pass the
     * server's result code to handleCode.
     */
    private void toRegist() {
        switch (registMode) {
            case REGIST_PHONE:
                /***手机号注册***/
                try {
                    DandelionApplication.onEvent(context, "_register_phone");
                    String versionName = UIUtils.getVersionName(context);
                    String mobile = et_phone_number.getText().toString();
                    // Only the password is URL-encoded; the checksum is MD5 over a fixed prefix,
                    // the version name and the mobile number, and regtype=1 marks phone-number
                    // registration.
                    String url = "https://pgyapi.oray.net/passport/register-account?account=" + mobile +
                            "&password=" + java.net.URLEncoder.encode(et_set_pwd.getText().toString()) +
                            "&client=VISITOR_ANDROID&version=" + versionName + "&checksum=" + MD5.getMd5("pgy.oray.comVISITOR_ANDROID" + versionName + mobile) +
                            "&regtype=1&mobile=" + mobile + "&code=" + et_phone_captha.getText().toString() + "&isagreeterms=" + isAgreeProtocol;
                    showLoading();
                    RegistActivity activity = this;
                    StringRequestHelper request = new StringRequestHelper(Request.Method.GET, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            activity.stopLoading();
                            LogUtils.d(response);
                            HashMap<String, String> registInfo = Xml2Map.parseXml2Map(response, "REGISTINFO_XML");
                            if (registInfo == null) {
                                return;
                            }
                            int code = StringUtil.toInteger(registInfo.get("code"));
                            activity.handleCode(code);

                        }
                    }, e -> {
                        activity.stopLoading();
                        ToastUtils.showToastMessage(activity.context, activity.getResources().getString(R.string.connect_server_error));
                    }, context);
                    requestQueue.add(request);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REGIST_ACCOUNT:
                String userName = et_account.getText().toString();
                String password = et_password.getText().toString();
                // The name is encoded before the checksum is built, so the hash covers the encoded
                // form; for example "a b" becomes "a+b" and "a+b" is what gets hashed.
                userName = java.net.URLEncoder.encode(userName);
                password = java.net.URLEncoder.encode(password);
                String captcha = et_phone_captha2.getText().toString();
                String phoneNum = et_phone_number2.getText().toString();
                String appVersionName = UIUtils.getAppVersionName(this);
                String checkSum = MD5.getMd5("pgy.oray.comVISITOR_ANDROID" + appVersionName + userName);
                String requestPhoneUrl = "", recivePhoneCaptcha = "", registAccountByEmail = "";
                switch (authType) {
                    case 0:
                        // With skip set, checkcode=0 is sent instead of a code and the flag is
                        // cleared, so the next attempt needs a code again.
                        if (skip) {
                            recivePhoneCaptcha = "https://pgyapi.oray.net/passport/register-account?client=VISITOR_ANDROID&version=" + appVersionName + "&account=" + userName + "&checksum=" + checkSum + "&password=" + password + "&regtype=0&checkcode=0&mobile=" + phoneNum + "&isagreeterms=" + isAgreeProtocol;
                            requestPhoneUrl = recivePhoneCaptcha;
                            skip = false;
                        } else {
                            recivePhoneCaptcha = "https://pgyapi.oray.net/passport/register-account?client=VISITOR_ANDROID&version=" + appVersionName + "&account=" + userName + "&checksum=" + checkSum + "&password=" + password + "&regtype=0&code=" + captcha + "&mobile=" + phoneNum + "&isagreeterms=" + isAgreeProtocol;
                            requestPhoneUrl = recivePhoneCaptcha;
                        }
                        break;
                    case 1:
                        // regtype=2 marks email registration; the text of the shared contact field
                        // is sent as the email address.
                        registAccountByEmail = "https://pgyapi.oray.net/passport/register-account?client=VISITOR_ANDROID&version=" + appVersionName + "&account=" + userName + "&checksum=" + checkSum + "&password=" + password + "&regtype=2&email=" + phoneNum + "&isagreeterms=" + isAgreeProtocol;
                        requestPhoneUrl = registAccountByEmail;
                        break;
                }

                showLoading();
                RegistActivity activity = this;
                StringRequestHelper request1 = new StringRequestHelper(Request.Method.GET, requestPhoneUrl, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(response);
                        activity.stopLoading();
                        HashMap<String, String> registInfo = Xml2Map.parseXml2Map(response, "REGISTINFO_XML");
                        if (registInfo == null) {
                            return;
                        }
                        // The code string is turned into a number by StringUtil before handleCode
                        // reads it, as in the phone branch.
                        String code = registInfo.get("code");
                        activity.handleCode(StringUtil.toInteger(code));
                    }
                }, e -> {
                    activity.stopLoading();
                    ToastUtils.showToastMessage(activity.context, activity.getResources().getString(R.string.connect_server_error));
                }, context);
                requestQueue.add(request1);
                break;
            default:
                break;
        }
    }

    /**
     * 发送验证码的请求
     */
    private void toGetPhoneCaptha() {
        // Sends the code to the number in whichever form is active; with no network it returns
        // without stopping a countdown already started.
        if (!isNetworkConnected()) {
            return;
        }
        String mobile = null;
        if (registMode == REGIST_PHONE) {
            mobile = et_phone_number.getText().toString();
        } else if (registMode == REGIST_ACCOUNT) {
            mobile = et_phone_number2.getText().toString();
        }
        String appVersionName = UIUtils.getAppVersionName(this);
        // The same timestamp goes out as t and into the checksum, which is MD5 over the client
        // name, version, timestamp and a fixed suffix.
        long currentTimeMillis = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        sb.append("https://pgyapi.oray.net/passport/send-reg-code");
        sb.append("?client=" + "VISITOR_ANDROID");
        sb.append("&version=" + appVersionName);
        sb.append("&t=" + currentTimeMillis);
        sb.append("&checksum=" + MD5.getMd5("VISITOR_ANDROID" + appVersionName + currentTimeMillis + "pgy.brivatia.com"));
        sb.append("&mobile=" + mobile);//验证码发送的手机号
        String url = sb.toString();
        RegistActivity activity = this;
        StringRequestHelper request = new StringRequestHelper(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(response);
                HashMap<String, String> registInfo = Xml2Map.parseXml2Map(response, "REGISTINFO_XML");
                if (registInfo == null) {
                    return;
                }
                int code = StringUtil.toInteger(registInfo.get("code"));
                // Code 0 confirms the send and logs it to both analytics services; 6001 to 6004
                // show their own message and stop the countdown; any other code leaves the
                // countdown running with no message.
                switch (code) {
                    case 0:
                        activity.showToast(R.string.get_phone_captcha_ok);
                        MobclickAgent.onEvent(activity, "_register_get_phone_captcha");
                        GsManager.getInstance().onEvent("_register_get_phone_captcha");
                        break;
                    case 6001:
                        activity.showToast(R.string.regist_error_6001);
                        activity.stopCountDown();
                        break;
                    case 6002:
                        activity.showToast(R.string.regist_error_6002);
                        activity.stopCountDown();
                        break;
                    case 6003:
                        activity.showToast(R.string.regist_error_6003);
                        activity.stopCountDown();
                        break;
                    case 6004:
                        activity.showToast(R.string.regist_error_6004);
                        activity.stopCountDown();
                        break;
                }
            }
        }, e -> {
            activity.showToast(R.string.connect_server_error);
            activity.stopCountDown();
        }, context);
        requestQueue.add(request);
    }

    /**
     * 根据返回值 告诉用户注册失败的原因。
     */
    private void handleCode(int code) {
        // Turns the registration result code into a message; 1012 and 1014 also move focus to the
        // code field of the active form.
        switch (code) {
            case 0:
                showToast(R.string.regist_ok);
                // On success the login-and-register screen is brought back with CLEAR_TOP, which
                // removes activities above it if it is already in the stack.
                Intent intent = new Intent(context, LoginRegisterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                MobclickAgent.onEvent(this, "_register");
                GsManager.getInstance().onEvent("_register");
                break;
            case 1003:
                showToast(R.string.regist_error_1003);
                break;
            case 1004:
                showToast(R.string.regist_error_1004);
                break;
            case 1005:
                showToast(R.string.regist_error_1005);
                break;
            case 1006:
                showToast(R.string.regist_error_1006);
                break;
            case 1007:
                showToast(R.string.regist_error_1007);
                break;
            case 1008:
                showToast(R.string.regist_error_1008);
                break;
            case 1009:
                showToast(R.string.regist_error_1009);
                break;
            case 1010:
                showToast(R.string.regist_error_1010);
                break;
            case 1011:
                showToast(R.string.regist_error_1011);
                break;
            case 1012:
                showToast(R.string.regist_error_1012);
                etAuthCodeRequestFocus();
                break;
            case 1013:
                showToast(R.string.regist_error_1013);
                break;
            case 1014:
                showToast(R.string.regist_error_1014);
                etAuthCodeRequestFocus();
                break;
            case 1214:
                showToast(R.string.regist_error_1214);
                break;
            case 8080:
                showToast(R.string.unknow_error);
            case -1:
            default:
                showToast(R.string.regist_error);
                break;
        }
    }

    /**
     * Picks the code field that belongs to the form now shown.
     */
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
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // When opening, the text is shown first so its rotation is visible; when closing it stays
        // visible until onAnimationEnd hides it.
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
    public void onAnimationEnd(Animation animation) {
        // isOpen still holds the state from before this animation, so true here means a close has
        // just finished.
        if (isOpen) {
            tv_authen_type.setVisibility(View.GONE);
        }
        // The label is set to the type not now selected, so tapping it picks the other one: with
        // authType 0 it reads "email".
        if (authType == 0) {
            tv_authen_type.setText(R.string.email);
        } else {
            tv_authen_type.setText(R.string.phone);
        }
        // Flipping only after the animation keeps isOpen matched to what is on screen.
        isOpen = !isOpen;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onBackPressed() {
        // After the default back handling the login-and-register screen is started explicitly.
        super.onBackPressed();
        UIUtils.startActivity(this, LoginRegisterActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending Handler messages are cleared and the timer cancelled so no tick reaches this
        // activity after it is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(MSG_TIME);
            handler.removeCallbacksAndMessages(MSG_TIME2);
        }
        UIUtils.handleTimerCancel(timer, timerTask);
    }
}
