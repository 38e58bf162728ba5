/*
 * Switches the "is_start_rsa_transfer" preference behind a confirmation dialog. The toggle starts
 * from the stored value, and a change opens an enable or disable dialog whose OK button stores the
 * new state. Cancel on the enable dialog also stores false. isFromEncrypt and isFromCloseEncrypt
 * make onCheckedChanged ignore the toggle reset a dialog performs, so that reset does not open the
 * opposite dialog.
 */
package dandelion.com.oray.dandelion.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.BaseActivity;
import dandelion.com.oray.dandelion.dialog.BaseDialog;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.SensorDataAnalytics;
import dandelion.com.oray.dandelion.utils.UIUtils;

/**
 * @description: 加密传输
 */

public class EncryptTransferActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private BaseDialog mEncryptDialog;
    private BaseDialog mCloseEncryptDialog;
    private boolean isFromEncrypt;
    private boolean isFromCloseEncrypt;
    private ToggleButton tbEncrypt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encrypt_transfer);
        initView();
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.setColor(this, MainActivity.bgColor, 0);
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.encrypt_transfer);
        tbEncrypt = findViewById(R.id.sv_encrypt_switch);
        changeToggleSkin();

        findViewById(R.id.fl_back).setOnClickListener(v -> onBackPressed());
        // The stored state is applied before the listener is attached, so restoring it opens no
        // dialog.
        boolean isExsit = SpUtils.getBoolean("is_start_rsa_transfer", false, getApplicationContext());
        tbEncrypt.setChecked(isExsit);
        tbEncrypt.setOnCheckedChangeListener(this);
    }

    /**
     * Only the "business" and "platinum" skins get their own switch background; any other or empty
     * skin keeps the layout default.
     */
    private void changeToggleSkin() {
        if (!TextUtils.isEmpty(MainActivity.currentSkin)) {
            if (MainActivity.currentSkin.equals("business")) {
                tbEncrypt.setBackgroundResource(R.drawable.encrypt_button_switch_selector_business);
            } else if (MainActivity.currentSkin.equals("platinum")) {
                tbEncrypt.setBackgroundResource(R.drawable.encrypt_button_switch_selector_platinum);
            }
        }
    }

    private void showEncryptDialog() {
        // Set before the dialog so the Cancel button's setChecked(false) is ignored by
        // onCheckedChanged; the OK path clears it.
        isFromEncrypt = true;
        mEncryptDialog = new BaseDialog(this, R.layout.dialog_base_msg);
        mEncryptDialog.setCommonTitle(R.string.is_start_encrypt_transfer_title)
                .setCommonMessage(R.string.is_start_encrypt_transfer_message)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    SpUtils.putBoolean("is_start_rsa_transfer", true, getApplicationContext());
                    isFromEncrypt = false;
                    SensorDataAnalytics.sendSensorEvent("设置_加密传输_确定","确定");
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    // Cancelling writes false and switches the toggle back off.
                    SpUtils.putBoolean("is_start_rsa_transfer", false, getApplicationContext());
                    tbEncrypt.setChecked(false);
                })
                .show();
    }

    private void showCloseEncryptDialog() {
        // Same guard for the disable dialog: without it, Cancel's setChecked(true) would open the
        // enable dialog.
        isFromCloseEncrypt = true;
        mCloseEncryptDialog = new BaseDialog(this, R.layout.dialog_base_msg);
        mCloseEncryptDialog.setCommonTitle(R.string.is_close_encrypt_transfer_title)
                .setCommonMessage(R.string.is_close_encrypt_transfer_message)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    SpUtils.putBoolean("is_start_rsa_transfer", false, getApplicationContext());
                    // The toggle is already off here, so this call changes nothing and fires no
                    // callback.
                    tbEncrypt.setChecked(false);
                    isFromCloseEncrypt = false;
                    DandelionApplication.onEvent(context, "_encrypt_transfer");
                    SensorDataAnalytics.sendSensorEvent("设置_加密传输_确定","取消");
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> tbEncrypt.setChecked(true))
                .show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A user switch-on opens the enable dialog and a switch-off the disable dialog, unless the
        // matching guard flag marks the change as a dialog's own reset.
        if (isChecked && !isFromCloseEncrypt) {
            showEncryptDialog();
        } else if (!isChecked && !isFromEncrypt) {
            showCloseEncryptDialog();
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
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs go to UIUtils.dismissDialog; either may still be null if it was never
        // shown.
        UIUtils.dismissDialog(mEncryptDialog, mCloseEncryptDialog);
    }
}
