/*
 * Collects an account name and a secret from two text fields and hands them to the OTP manager as
 * a new token, then reacts to status events broadcast under the shared OTP status tag. Both fields
 * share one text watcher that enables the add button only while both fields are non-empty. The
 * save click only submits the token, and the outcome arrives later through the event receiver. The
 * receiver then closes the screen, marks the secret field as invalid, or shows a same-token
 * dialog. The receiver is registered in initView and unregistered in onDestroy, so events are
 * handled only between those calls.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.otptoken;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import dandelion.com.oray.dandelion.utils.KeyboardUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseEntFragment;
import dandelion.com.oray.dandelion.databinding.FragmentForOtpAddBinding;

import app.dialog.DialogHelper;

import com.brivatia.pgy.dynamictoken.OtpManager;

import event.EventBus;
import event.EventReceiver;

public class AddOTPTokenFragment extends BaseEntFragment {

    public FragmentForOtpAddBinding binding;
    public boolean finished = false;
    public int source = 0;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_otp_add;
    }

    @Override
    public void initView(View rootView) {
        binding = FragmentForOtpAddBinding.bind(rootView);
        // Moves the back button down by the status bar height so it sits below the system bar; the
        // cast requires the button to sit inside a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.imgBack.getLayoutParams();
        params.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);
        binding.imgBack.setLayoutParams(params);
        binding.imgBack.requestLayout();
        if (getArguments() != null) {
            // Stays 0 when there are no arguments or the key is absent.
            source = getArguments().getInt("KEY_HAND_ADD_SOURCE", 0);
        }
        binding.imgBack.setOnClickListener(this::onBackClick);
        binding.etAccount.addTextChangedListener(textWatcher);
        binding.etSecret.addTextChangedListener(textWatcher);
        binding.etSecret.setOnClickListener(this::onInputClick);
        binding.tvAdd.setOnClickListener(this::onSaveClick);
        // The receiver reads binding, so it is registered only after binding has been set above.
        EventBus.register("BORADCAST_OTP_STATUS_TAG", statusReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister("BORADCAST_OTP_STATUS_TAG", statusReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Clicking the secret field clears the error text and error border that the status receiver
     * sets, so the field looks normal again before the user retypes.
     */
    @SensorsDataInstrumented
    private void onInputClick(View v) {
        // 隐藏错误提示语
        binding.tvSecretError.setVisibility(View.GONE);
        // 恢复正常输入边框
        binding.etSecret.setBackgroundResource(R.drawable.resource_module_shape_edit_normal);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Runs after every edit to either field. The check does not trim, so an account of only spaces
     * still enables the button, and onSaveClick then submits it as an empty string.
     */
    public final void updateSaveButton() {
        if (!TextUtils.isEmpty(binding.etAccount.getText().toString()) && !TextUtils.isEmpty(binding.etSecret.getText().toString())) {
            binding.tvAdd.setEnabled(true);
        } else {
            binding.tvAdd.setEnabled(false);
        }
    }

    /**
     * Shared by both fields; only afterTextChanged acts, so the button state is rechecked once per
     * edit.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSaveButton();
        }
    };

    @SensorsDataInstrumented
    private void onSaveClick(View v) {
        // Both values are trimmed of surrounding whitespace before they are submitted.
        String account = binding.etAccount.getText().toString().trim();
        String secretCode = binding.etSecret.getText().toString().trim();
        if (account.contains("：")) {// 兼容中文输入法输入的冒号，自动改成英文的
            account = account.replace("：", ":");
        }
        // 添加令牌
        OtpManager.getInstance().addToken(account, secretCode);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Casts args[0] to int, so the first argument must be an Integer. Codes other than the three
     * handled here are ignored.
     */
    public EventReceiver statusReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            int what = (int) args[0];
            switch (what) {
                case 16://添加成功
                    finished = true;
                    // The keyboard is hidden before leaving so it does not stay open over the
                    // previous screen.
                    KeyboardUtils.hideSoftInput(binding.etSecret);
                    onBackPressed();
                    break;
                case 14:
                    // Shows the secret error text and error border; onInputClick reverts both.
                    binding.tvSecretError.setVisibility(View.VISIBLE);
                    binding.etSecret.setBackgroundResource(R.drawable.resource_module_shape_edit_error);
                    break;
                case 15:
                    // The screen stays open behind the dialog, so the user can change the entered
                    // values and try again.
                    DialogHelper.showSingleDialog(mActivity,
                            getString(R.string.resource_module_dialog_otp_add_title),
                            getString(R.string.resource_module_exist_same_otp),
                            getString(R.string.i_know), null);
                    break;
            }
        }
    };
}
