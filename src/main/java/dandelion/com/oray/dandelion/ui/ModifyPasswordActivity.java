/*
 * Lets the user set a new VPN password using two password fields, each with an eye icon that
 * switches between masked and plain text, and a confirm button. Pressing confirm shows a loading
 * indicator. modifyPassword then checks the entries and, if they pass, requestModifyPassWord sends
 * a GET request carrying the vpnid, the stored password, the MD5 of the new password, a random
 * value and a key derived from them. The vpnid and stored password are loaded by initData when the
 * screen is created and are later read by the request step. On result code 0, the new password is
 * saved in two forms and the screen closes.
 */
package dandelion.com.oray.dandelion.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BaseActivity;
import dandelion.com.oray.dandelion.helper.StringRequestHelper;
import dandelion.com.oray.dandelion.utils.DataUtils;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.MD5;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.StringUtil;
import dandelion.com.oray.dandelion.utils.ThreadUtil;
import dandelion.com.oray.dandelion.utils.Xml2Map;

import java.util.HashMap;
import java.util.Map;
import app.codec.KeystoreCipher;

/**
 * 修改密码模块
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText etPassword, etPassword2;
    private ImageView ivPwd1, ivPwd2;
    /**
     * Set in modifyPassword and read again later inside the response callback, so it must hold the
     * text that passed validation.
     */
    private String newPassword;
    /**
     * vpnId and password are only filled when a router map exists; otherwise both stay null.
     */
    private String vpnId;
    private String password;
    /**
     * Each flag records whether its field currently shows plain text; both start false, so the
     * first tap makes the text visible.
     */
    private boolean passwordVisable;
    private boolean passwordVisable2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since findViewById looks up views in it.
        setContent(R.layout.activity_modify_password);
        initView();
        initData();
    }

    private void initData() {
        HashMap<String, String> routerMap = Xml2Map.getRouterMap();
        if (routerMap != null) {
            vpnId = routerMap.get("vpnid");
            // After a successful change this preference holds the MD5 of the new password, so
            // later changes send that value as pwd.
            password = SpUtils.getString("sp_vpn_password", "", getApplicationContext());
        }
    }

    private void initView() {
        FrameLayout flBack = findViewById(R.id.fl_back);
        flBack.setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.modify_password);

        etPassword = (EditText) findViewById(R.id.et_password);
        etPassword2 = (EditText) findViewById(R.id.et_password2);
        Button gButton = (Button) findViewById(R.id.g_button);
        gButton.setOnClickListener(this);
        gButton.setText(R.string.affirm_modify);

        ivPwd1 = (ImageView) findViewById(R.id.iv_password_visable);
        ivPwd2 = (ImageView) findViewById(R.id.iv_password_visable2);
        ivPwd1.setOnClickListener(this);
        ivPwd2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                onBackPressed();
                break;
            case R.id.iv_password_visable:
                // Flips the flag; the branch below then updates the icon and input type to match
                // the new state.
                passwordVisable = passwordVisable ? false : true;
                if (passwordVisable) {
                    ivPwd1.setImageDrawable(context.getResources().getDrawable(R.drawable.dakai));
                    // Changing the input type can move the cursor, so the next two lines put the
                    // selection back at the end of the text.
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etable = etPassword.getText();
                    Selection.setSelection(etable, etable.length());
                } else {
                    ivPwd1.setImageDrawable(context.getResources().getDrawable(R.drawable.guanbi));
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = etPassword.getText();
                    Selection.setSelection(etable, etable.length());
                }
                break;
            case R.id.iv_password_visable2:
                passwordVisable2 = passwordVisable2 ? false : true;
                if (passwordVisable2) {
                    ivPwd2.setImageDrawable(context.getResources().getDrawable(R.drawable.dakai));
                    etPassword2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etable = etPassword2.getText();
                    Selection.setSelection(etable, etable.length());
                } else {
                    ivPwd2.setImageDrawable(context.getResources().getDrawable(R.drawable.guanbi));
                    etPassword2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = etPassword2.getText();
                    Selection.setSelection(etable, etable.length());
                }
                break;
            case R.id.g_button:
                // The loading indicator is shown before validation, and each failing check in
                // modifyPassword calls stopLoading to hide it again.
                showLoading();
                modifyPassword();
                break;
            default:
                break;
        }
    }

    /**
     * 校验两次输入的新密码，通过后请求修改
     */
    private void modifyPassword() {
        // Exits before reading the fields when there is no network connection.
        if (!isNetworkConnected()) {
            return;
        }
        newPassword = etPassword.getText().toString();
        String newPassword2 = etPassword2.getText().toString();
        // Checks run in order: empty, then the format rule that depends on vpnId, then whether
        // both entries match. Only the first failing check shows its message.
        if (DataUtils.isEmpty(etPassword)) {
            stopLoading();
            showToast(R.string.password_empty_error);
        } else if (!DataUtils.passwordValidate(etPassword, vpnId)) {
            stopLoading();
            showToast(R.string.set_password_error);
        } else if (!newPassword.equals(newPassword2)) {
            stopLoading();
            // Moves focus to the confirmation field so the user can retype it.
            etPassword2.requestFocus();
            showToast(R.string.password_inconformity);
        } else {
            requestModifyPassWord();
        }
    }

    /**
     * key 为 vpnid、盐值与随机数拼接后的md5
     */
    private void requestModifyPassWord() {
        // A fresh random value r is made for each request. The key is the MD5 of vpnId, the fixed
        // string and r joined in that order, and both r and key are sent in the query.
        String r = DataUtils.createRandomString();
        String key = MD5.getMd5(vpnId + "KEY_SALT_PLACEHOLDER" + r);
        // pwd is sent exactly as read from preferences, while newpwd is the MD5 of the typed text.
        String url = "https://api.example/vpnid/pwd?vpnid=" + vpnId + "&pwd=" + password + "&newpwd=" + MD5.getMd5(newPassword) + "&r=" + r + "&key=" + key;
        LogUtils.d("modify password request, vpnid=" + vpnId);
        final ModifyPasswordActivity activity = this;
        StringRequestHelper helper = new StringRequestHelper(Request.Method.GET, url, response -> {
            LogUtils.i("ModifyPasswordActivity modifyPasswrodInfo:" + response);
            Map<?, ?> modifyPasswordMap = Xml2Map.parseXml2Map(response, "MODIFY_PASSWORD_XML");
            // The code field from the parsed XML is turned into an int: 0 means success, 5 shows a
            // parameter error, and any other value only hides the loading indicator without a
            // message.
            int modifyCode = StringUtil.toInteger((String) modifyPasswordMap.get("code"));
            switch (modifyCode) {
                case 0:
                    stopLoading();
                    activity.showToast(R.string.modify_password_success);
                    // Waits one second after the success toast before saving and closing.
                    ThreadUtil.sleep(1000);
                    // 修改密码成功后保存到sp的是明文的md5
                    SpUtils.putString("sp_vpn_password", MD5.getMd5(newPassword), getApplicationContext());
                    // Stores an encrypted copy of the plain new password under a separate key,
                    // alongside the MD5 saved just above.
                    activity.getSP().edit().putString("sp_login_pwd", KeystoreCipher.encrypt(newPassword)).apply();
                    activity.finish();
                    break;
                case 5:
                    stopLoading();
                    activity.showToast(R.string.request_params_error);
                    break;
                default:
                    stopLoading();
            }
        }, error -> {
            stopLoading();
            activity.showToast(R.string.connect_server_error);
        }, context);
        // The request is only queued here; the success or error callback runs when the response
        // arrives.
        requestQueue.add(helper);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session for this screen, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
