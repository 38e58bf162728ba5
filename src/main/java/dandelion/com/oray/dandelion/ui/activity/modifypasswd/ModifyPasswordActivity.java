/*
 * Lets the user set a new password: two entry fields are checked locally, then a confirmation
 * dialog sends the stored old password and the MD5 of the new one through the presenter's
 * contract. The view callbacks chain a second request. When the change succeeds, the stored hash
 * and the encrypted login password are updated and a visitor login is requested with the saved
 * device id and the new hash. When that login succeeds, the screen closes, the saved login
 * password is blanked and a logout event is posted. The fields password and newPassword carry
 * state from input through to these callbacks.
 */
package dandelion.com.oray.dandelion.ui.activity.modifypasswd;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BaseView;
import dandelion.com.oray.dandelion.dialog.BaseDialog;
import dandelion.com.oray.dandelion.ui.activity.MainActivity;
import dandelion.com.oray.dandelion.utils.DataUtils;
import dandelion.com.oray.dandelion.utils.MD5;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.SensorDataAnalytics;
import dandelion.com.oray.dandelion.utils.UIUtils;
import dandelion.com.oray.dandelion.widget.EditTextView;

import org.greenrobot.eventbus.EventBus;
import app.codec.KeystoreCipher;

public class ModifyPasswordActivity extends BaseView<ModifyPassWordPresenter, ModifyPassWdContract.View> implements View.OnClickListener {
    private EditTextView etPassword;
    private EditTextView etPassword2;
    private ImageView ivPwd;
    private ImageView ivPwd2;
    /**
     * Each flag holds whether its field currently shows plain text and is flipped only after
     * UIUtils.isShowPassword has seen the old value.
     */
    private boolean passwordVisable;
    private boolean passwordVisable2;
    private BaseDialog alertDialog;
    private static final String TAG = "ModifyPasswordActivity";
    /**
     * Old password as stored under sp_vpn_password, read once in initView and sent unchanged; the
     * success handler writes the MD5 form under that key.
     */
    private String password;
    /**
     * Plain new password, kept until the callbacks hash it for the requests and encrypt it for
     * storage.
     */
    private String newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_modify_password);
        initView();
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.setColor(this, MainActivity.bgColor, 0);
    }

    private void initView() {
        FrameLayout flBack = findViewById(R.id.fl_back);
        flBack.setOnClickListener(this);

        TextView tvTitleName = findViewById(R.id.tv_title);
        tvTitleName.setText(R.string.modify_password);

        this.etPassword = findViewById(R.id.et_password);
        this.etPassword2 = findViewById(R.id.et_password2);
        Button btnSavePassword = findViewById(R.id.g_button);
        btnSavePassword.setOnClickListener(this);
        btnSavePassword.setText(R.string.affirm_modify);

        ivPwd = findViewById(R.id.iv_password_visable);
        ivPwd2 = findViewById(R.id.iv_password_visable2);

        ivPwd.setOnClickListener(this);
        ivPwd2.setOnClickListener(this);

        // Read once at startup with an empty default, so a missing value is sent as an empty old
        // password.
        password = SpUtils.getString("sp_vpn_password", "", getApplicationContext());//获取旧密码

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                onBackPressed();
                SensorDataAnalytics.sendSensorEvent("我的","修改密码_返回");
                break;
            case R.id.g_button:
                modifyPassword();
                SensorDataAnalytics.sendSensorEvent("我的","修改密码_确定");
                break;
            case R.id.iv_password_visable:
                UIUtils.isShowPassword(passwordVisable, etPassword, ivPwd);
                // Toggled after the call, so the helper gets the state before this click, not
                // after it.
                passwordVisable = !passwordVisable;
                break;
            case R.id.iv_password_visable2:
                UIUtils.isShowPassword(passwordVisable2, etPassword2, ivPwd2);
                passwordVisable2 = !passwordVisable2;
                break;
        }
    }


    private void modifyPassword() {
        // Stops before reading either field when there is no network.
        if (!isNetworkConnected()) return;
        newPassword = DataUtils.getEditText(etPassword);
        String passwordTwo = DataUtils.getEditText(etPassword2);

        // Emptiness and format are checked on the first field only; the second is only compared
        // with equals, so it must match exactly, case included.
        if (DataUtils.isEmpty(etPassword)) {
            showToast(R.string.password_empty_error);
            return;
        }
        if (!DataUtils.isPasswordValidate(etPassword)) {
            showToast(R.string.password_format_error);
            return;
        }

        if (!newPassword.equals(passwordTwo)) {
            etPassword2.requestFocus();
            showToast(R.string.password_inconformity);
            return;
        }

        // Stored passwords stay untouched here and change only in handleModifyPwdSuccess.
        showAlertDialog();//在此改变密码，成功后再修改SP中的密码
    }

    private void showAlertDialog() {
        this.alertDialog = new BaseDialog(this, R.layout.dialog_base_2msg);
        alertDialog.setCommonMessage(R.string.modify_password_alert)
                .setCommonMessage2(R.string.modify_password_alert_msg)
                .setNegativeBtnText(R.string.cancel)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    showLoading();
                    // The loading indicator started here is stopped only in
                    // handleVisitorLoginSuccess.
                    p.getContract().requestModifyPasswd(password, MD5.getMd5(newPassword));
                }).show();

    }


    @Override
    public ModifyPassWordPresenter getPresenter() {
        // Returns a fresh presenter instance on every call.
        return new ModifyPassWordPresenter();
    }

    @Override
    public ModifyPassWdContract.View getContract() {
        return new ModifyPassWdContract.View() {
            @Override
            public void handleModifyPwdSuccess() {
                showToast(R.string.modify_password_success);
                // The new MD5 replaces the old one, so a later request from this screen would send
                // the new hash as the old password.
                SpUtils.putString("sp_vpn_password", MD5.getMd5(newPassword), getApplicationContext());//更新为新的设备密码
                getSP().edit().putString("sp_login_pwd", KeystoreCipher.encrypt(newPassword)).apply();
                String vpnId = SpUtils.getString("sp_vpn_id", "", getApplication());
                // Uses the stored device id, empty if none is saved, with the same new hash just
                // stored.
                p.getContract().requestVisitorLogin(vpnId, MD5.getMd5(newPassword));
            }

            @Override
            public void handleVisitorLoginSuccess() {
                stopLoading();
                // Closes the screen, then blanks the login password that was stored only moments
                // before, and posts the string LOGOUT on the default EventBus for its subscribers.
                finish();
                //清空登录密码
                getSP().edit().putString("sp_login_pwd", "").apply();
                //退出登录
                EventBus.getDefault().post("LOGOUT");
            }
        };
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
    protected void onDestroy() {
        super.onDestroy();
        // The dialog exists only once a save has passed validation, so this field may still be
        // null when the activity is destroyed.
        UIUtils.dismissDialog(this.alertDialog);
    }
}
