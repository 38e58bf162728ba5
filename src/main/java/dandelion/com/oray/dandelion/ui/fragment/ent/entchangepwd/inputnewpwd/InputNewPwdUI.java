/*
 * Fragment where the user enters a new password twice and submits it with an SMS code received
 * through its arguments. initView moves the top bar below the status bar and shows the user's VPN
 * id. It then reads the change style and code from the arguments and, only after that, wires the
 * confirm button. onConfirmClick checks the network, the emptiness of the first entry and whether
 * both entries match, then hands off to InputNewPwdViewModel. The change result, observed in
 * initViewObservable, logs the user out and shows a success toast.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.entchangepwd.inputnewpwd;

import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseEntMvvmFragment;
import dandelion.com.oray.dandelion.databinding.MineModuleFragmentForInputNewPwdBinding;
import dandelion.com.oray.dandelion.utils.AppViewModelFactory;

import app.common2.LoginUtils;

public class InputNewPwdUI extends BaseEntMvvmFragment<MineModuleFragmentForInputNewPwdBinding, InputNewPwdViewModel> {
    /**
     * Read from the VERIFY_SMS_CODE_KEY argument and passed unchanged to the view model;
     * Bundle.getString gives null when the key is missing.
     */
    public String mSmsCode;
    /**
     * Read from KEY_CHANGE_PWD_STYLE; Bundle.getInt gives 0 when the key is missing.
     */
    public int mChangePwdStyle;

    @Override
    public int onBindVariableId() {
        return 0;
    }

    @Override
    public int onBindLayout() {
        return R.layout.mine_module_fragment_for_input_new_pwd;
    }

    @Override
    public Class<InputNewPwdViewModel> onBindViewModel() {
        return InputNewPwdViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        return AppViewModelFactory.getInstance().registerViewModel(InputNewPwdViewModel.class, InputNewPwdModel.class);
    }

    @Override
    public void initView(View view) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mBinding.topLayout.getLayoutParams();
        // The top margin equals the status bar height so the bar sits just below it; requestLayout
        // makes the new params take effect.
        params.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);
        mBinding.topLayout.setLayoutParams(params);
        mBinding.topLayout.requestLayout();

        mBinding.topLayout.setOnClickListener(v -> onBackClick(v));
        String uId = getString(R.string.resource_module_otp_page_uid_title) + UserInfoController.getInstance().getUserInfo().getVpnid();
        mBinding.userUid.setText(uId);
        // Without arguments the method stops here. The confirm button then never gets a listener,
        // so mSmsCode can never be sent while null.
        if (getArguments() == null) {
            return;
        }
        mChangePwdStyle = getArguments().getInt("KEY_CHANGE_PWD_STYLE");
        mSmsCode = getArguments().getString("VERIFY_SMS_CODE_KEY");

        mBinding.confirmChangePwd.setOnClickListener(v -> onConfirmClick(v));
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        mViewModel.getChangeResult().observe(this, this::onChangeResult);
    }

    /**
     * Only true acts, and false is ignored. The session is ended through LoginUtils.logout before
     * the success toast is shown.
     */
    private void onChangeResult(Boolean aBoolean) {
        if (aBoolean) {
            LoginUtils.logout();
            showToast(getString(R.string.modify_password_success));
        }
    }

    /**
     * 处理返回事件
     */
    @SensorsDataInstrumented
    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 处理确定事件
     */
    @SensorsDataInstrumented
    private void onConfirmClick(View view) {
        // Every exit path still calls trackViewOnClick, so each tap is reported exactly once. When
        // offline, the tap does nothing else here.
        if (!isNetworkConnected()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        String newPwd = mBinding.etInputPwd.getText().toString();
        if (TextUtils.isEmpty(newPwd)) {
            showToast(R.string.mine_module_password_empty_error);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        String againPwd = mBinding.etAgainInputPwd.getText().toString();
        // The texts must match exactly, including spaces. Since newPwd was already checked as
        // non-empty, two empty fields never reach this point.
        if (!newPwd.equals(againPwd)) {
            showToast(R.string.mine_module_change_pass_error_desc_twice_pass_not_same);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        mViewModel.changePwd(newPwd, mSmsCode);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
