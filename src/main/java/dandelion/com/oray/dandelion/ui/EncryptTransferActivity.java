/*
 * Shows one switch that turns encrypted transfer on or off and stores the choice as the boolean
 * preference is_start_rsa_transfer. The switch starts from the stored value. Each later flip
 * reaches onCheckedChanged, which opens a confirmation dialog, and the dialog callbacks write the
 * preference and may flip the switch back. The isFromEncrypt and isFromCloseEncrypt flags stop a
 * switch change made by a dialog from opening the opposite dialog. Analytics sessions follow
 * onResume and onPause.
 */
package dandelion.com.oray.dandelion.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.umeng.analytics.MobclickAgent;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.BaseActivity;
import dandelion.com.oray.dandelion.dialog.BaseDialog;
import dandelion.com.oray.dandelion.interfaces.IVpnDisConnectCallback;
import com.brivatia.common.utils.LogUtils;
import app.util.SpUtils;

public class EncryptTransferActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ToggleButton tbEncrypt;
    private BaseDialog mEncryptDialog;
    /**
     * Set when the enable dialog opens and cleared only by that dialog's OK button; while it is
     * set, a change to unchecked does not open the disable dialog.
     */
    private boolean isFromEncrypt;
    private static IVpnDisConnectCallback mVpnDisConnectListener;
    private BaseDialog mCloseEncryptDialog;
    /**
     * Set when the disable dialog opens and cleared only by that dialog's OK button; while it is
     * set, a change to checked does not open the enable dialog.
     */
    private boolean isFromCloseEncrypt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_encrypt_transfer);
        initView();
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.encrypt_transfer);
        FrameLayout fl_back = (FrameLayout) findViewById(R.id.fl_back);
        tbEncrypt = (ToggleButton) findViewById(R.id.sv_encrypt_switch);
        changeToggleSkin();
        fl_back.setOnClickListener(this);
        // The stored state is applied before the listener is attached, so restoring it on screen
        // creation opens no dialog.
        boolean isEncrypt = SpUtils.getBoolean("is_start_rsa_transfer", false, getApplicationContext());
        tbEncrypt.setChecked(isEncrypt);
        tbEncrypt.setOnCheckedChangeListener(this);
    }

    private void changeToggleSkin() {
        // Only the two named skins change the switch background; an empty or any other skin keeps
        // the background from the layout.
        if (!TextUtils.isEmpty(MainActivity.currentSkin)) {
            if (MainActivity.currentSkin.equals("business")) {
                tbEncrypt.setBackgroundResource(R.drawable.encrypt_button_switch_selector_business);
            } else if (MainActivity.currentSkin.equals("platinum")) {
                tbEncrypt.setBackgroundResource(R.drawable.encrypt_button_switch_selector_platinum);
            }
        }
    }

    /**
     * The callback is kept in a static field, so every instance shares it and it outlives any one
     * activity.
     */
    public static void setVpnDisConnectListener(IVpnDisConnectCallback mVpnDisConnectListener) {
        EncryptTransferActivity.mVpnDisConnectListener = mVpnDisConnectListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void showEncryptDialog() {
        isFromEncrypt = true;
        // The dialog is built once and reused, but its title, message and click listener are set
        // again on every call.
        if (mEncryptDialog == null) {
            mEncryptDialog = new BaseDialog(context, R.layout.dialog_encrypt_transfer);
        }
        mEncryptDialog.setEncryptTitleText(getString(R.string.is_start_encrypt_transfer_title));
        mEncryptDialog.setEncryptMessageText(getString(R.string.is_start_encrypt_transfer_message));
        mEncryptDialog.setOnBaseDialogClickListener(new BaseDialog.OnBaseDialogClickListener() {
            @Override
            public void onCancelClick() {
                if (mEncryptDialog.isShowing()) mEncryptDialog.dismiss();
                // Cancel stores false and unchecks the switch; isFromEncrypt is still true, so
                // this uncheck does not open the disable dialog.
                SpUtils.putBoolean("is_start_rsa_transfer", false, getApplicationContext());
                tbEncrypt.setChecked(false);
            }

            @Override
            public void onOkClick() {
                if (mEncryptDialog.isShowing()) mEncryptDialog.dismiss();
                SpUtils.putBoolean("is_start_rsa_transfer", true, getApplicationContext());
                // Only a confirmed enable clears the flag, so a later switch-off by the user opens
                // the disable dialog.
                isFromEncrypt = false;
                LogUtils.d("" + SpUtils.getBoolean("is_start_rsa_transfer", false, getApplicationContext()));
            }
        });
        if (!mEncryptDialog.isShowing()) mEncryptDialog.show();
    }

    private void showCloseEncryptDialog() {
        isFromCloseEncrypt = true;
        if (mCloseEncryptDialog == null) {
            mCloseEncryptDialog = new BaseDialog(context, R.layout.dialog_encrypt_transfer);
        }
        mCloseEncryptDialog.setEncryptTitleText(getString(R.string.is_close_encrypt_transfer_title));
        mCloseEncryptDialog.setEncryptMessageText(getString(R.string.is_close_encrypt_transfer_message));
        mCloseEncryptDialog.setOnBaseDialogClickListener(new BaseDialog.OnBaseDialogClickListener() {
            @Override
            public void onCancelClick() {
                if (mCloseEncryptDialog.isShowing()) mCloseEncryptDialog.dismiss();
                // Cancel turns the switch back on and leaves the preference alone;
                // isFromCloseEncrypt is still true, so this check does not reopen the enable
                // dialog.
                tbEncrypt.setChecked(true);
            }

            @Override
            public void onOkClick() {
                if (mCloseEncryptDialog.isShowing()) mCloseEncryptDialog.dismiss();
                SpUtils.putBoolean("is_start_rsa_transfer", false, getApplicationContext());
                tbEncrypt.setChecked(false);
                isFromCloseEncrypt = false;
                LogUtils.d("" + SpUtils.getBoolean("is_start_rsa_transfer", false, getApplicationContext()));
                DandelionApplication.onEvent(context,"_encrypt_transfer");
            }
        });
        if (!mCloseEncryptDialog.isShowing()) mCloseEncryptDialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Example: with both flags false, the user turns the switch on and the enable dialog
        // opens; if they cancel, the uncheck that follows arrives with isFromEncrypt true and
        // matches neither branch.
        if (isChecked && (!isFromCloseEncrypt)) {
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
}
