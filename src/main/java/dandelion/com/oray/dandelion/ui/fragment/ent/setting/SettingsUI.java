/*
 * Settings screen fragment. It shows the current account ID, an auto-connect switch stored in
 * preferences, and entries that open the account, password and bind pages through MainPerActivity.
 * Logout goes through a bottom-sheet dialog whose text depends on a failed-transfer count from
 * SmbTransferManager, then runs clearAccountData and LoginUtils.logout in an Rx chain. On resume,
 * a static flag and a stored JSON error string trigger a one-time confirmation dialog that calls
 * SettingsViewModel.bindPhone. The account text that initView sets is read back later as the ID
 * for logout cleanup and for the account page.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.brivatia.basevpn.mvvm.BaseFragment;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.vpnuserinfo.IResultCallback;
import com.brivatia.vpnuserinfo.UserInfoController;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseEntMvvmFragment;
import dandelion.com.oray.dandelion.bean.Customization;
import dandelion.com.oray.dandelion.bean.UserInfo;
import dandelion.com.oray.dandelion.database.local.LocalDateBase;
import dandelion.com.oray.dandelion.databinding.MineModuleFragmentForSettingsBinding;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.utils.AppViewModelFactory;

import io.reactivex.Flowable;

import io.reactivex.disposables.Disposable;

import app.util.JsonUtils;
import app.util.SpUtils;
import app.util.RxUtils;

import app.dialog.DialogHelper;

import app.common2.LoginUtils;
import app.common2.UiUtils;
import app.common2.SmbTransferManager;
import app.common2.EventTracker;

/**
 * 设置界面
 */
public class SettingsUI extends BaseEntMvvmFragment<MineModuleFragmentForSettingsBinding, SettingsViewModel> {

    /**
     * Built by showLogoutDialog on first use and reused for every later logout tap.
     */
    public BottomSheetDialog logoutDialog;
    /**
     * Description line inside the logout dialog. It is assigned only while that dialog is first
     * built, so the count callbacks depend on showLogoutDialog having built it.
     */
    public TextView exitDescView;
    /**
     * 为 true 时在 onResume 中弹出绑定手机号错误弹窗
     */
    public static boolean showBindPhoneError;

    /**
     * Static ID passed as the first argument to bindPhone in onPhoneBindConfirm; nothing in this
     * class assigns it.
     */
    public static String vpnId;

    /**
     * Holds the logout chain so onDestroy can dispose it; each logout call replaces it.
     */
    public Disposable logoutDisposable;

    @Override
    public Class<SettingsViewModel> onBindViewModel() {
        return SettingsViewModel.class;
    }

    @Override
    public int onBindLayout() {
        return R.layout.mine_module_fragment_for_settings;
    }

    @Override
    public int onBindVariableId() {
        return 0;
    }

    @Override
    public void initView(View view) {
        // The cast needs the back button's parent to be a ConstraintLayout. Setting the top margin
        // to the status bar height keeps the button below the status bar.
        ViewGroup.MarginLayoutParams marginParams = (ConstraintLayout.LayoutParams) mBinding.titleBar.imgBack.getLayoutParams();
        marginParams.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);
        mBinding.titleBar.imgBack.setLayoutParams(marginParams);
        mBinding.titleBar.imgBack.requestLayout();
        mBinding.titleBar.tvTitle.setText(R.string.setting);

        // Defaults to on when the key was never written; onAutoConnectChanged writes the same key.
        mBinding.switchAutoConnect.setChecked(SpUtils.getBoolean2("KEY_AUTO_CONNECT_VPN", true));
        mBinding.switchAutoConnect.setOnCheckedChangeListener(SettingsUI::onAutoConnectChanged);
        mBinding.logoutItem.setOnClickListener(this::onLogoutClick);
        mBinding.accountManageItem.setOnClickListener(this::onAccountManageClick);
        mBinding.titleBar.imgBack.setOnClickListener(this::onBackClick);
        mBinding.changePwdItem.setOnClickListener(this::onChangePwdClick);
        mBinding.bindAccountItem.setOnClickListener(this::onBindAccountClick);

        // This displayed ID is read back later as the account to release on logout and as the
        // account handed to the account page.
        mBinding.tvAccount.setText(UserInfoController.getInstance().getUserInfo().getVpnid());

        // Customizable builds hide the bind-account entry and its divider line.
        if (Customization.getInstance().isCustomizable()) {
            mBinding.bindAccountLine.setVisibility(View.GONE);
            mBinding.bindAccountItem.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        return AppViewModelFactory.getInstance().registerViewModel(SettingsViewModel.class, SettingsModel.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtils.disposeAll(logoutDisposable);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (showBindPhoneError) {
            // The flag is cleared before the message is checked, so each time it is set gives at
            // most one dialog, even when the stored message is empty.
            showBindPhoneError = false;
            String errorData = SpUtils.getString2("BANDING_PHONE_ERROR_MSG", "");
            if (!TextUtils.isEmpty(errorData)) {
                // The stored JSON is cleared too, so a later resume cannot show the same error
                // again.
                SpUtils.putString2("BANDING_PHONE_ERROR_MSG", "");
                String token = JsonUtils.parseString(errorData, "token");
                // This local vpnId only fills the message text, and it shadows the static field
                // that onPhoneBindConfirm reads.
                String vpnId = JsonUtils.parseString(errorData, "vpnid");

                String content = getString(R.string.mine_module_binded_phone_vpnid_msg, vpnId);
                content += getString(R.string.mine_module_cancel_other_vpnid_bind);

                // The click callback receives the clicked view, and onPhoneBindConfirm acts only
                // when that view is tv_ok.
                DialogHelper.showDoubleDialog(mActivity,
                        getString(R.string.g_dialog_title),
                        content,
                        getString(R.string.cancel),
                        getString(R.string.OK),
                        false, v -> onPhoneBindConfirm(token, v));
            }
        }
    }

    @Override
    public void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.setColor(mActivity, Color.WHITE, 0);
    }

    private void onPhoneBindConfirm(String token, View v) {
        // Any view other than tv_ok is ignored. The static vpnId field and the parsed token are
        // passed to the view model.
        if (v.getId() == R.id.tv_ok) {
            mViewModel.bindPhone(vpnId, token);
        }
    }

    public final void logout() {
        // Both the success and error handlers call LoginUtils.logout, so the user is logged out
        // even when clearAccountData throws. The emitted Boolean only serves as a trigger.
        logoutDisposable = Flowable.just(Boolean.TRUE)
                .map(this::clearAccountData) //清除账户数据
                .compose(RxUtils.flowableTransformer())
                .subscribe(SettingsUI::onLogoutSuccess, SettingsUI::onLogoutError);
    }

    /**
     * 清除账号数据
     */
    private Boolean clearAccountData(Boolean isOk) throws Exception {
        // The account comes from the text set in initView, not from a fresh UserInfoController
        // lookup.
        String nowVpnid = mBinding.tvAccount.getText().toString();
        //释放资源
        UserInfo userInfo = LocalDateBase.getInstance(mActivity).getUserInfoDao().findByVpnId(nowVpnid);
        // When no stored record matches, only the login status is reset.
        if (userInfo != null) {
            userInfo.release();
            LocalDateBase.getInstance(mActivity).getUserInfoDao().update(userInfo);
        }
        // Runs after the database update, and also when no record was found.
        UserInfoController.getInstance().resetLoginStatus();
        return Boolean.TRUE;
    }


    public static void onLogoutSuccess(Boolean isOk) throws Exception {
        LoginUtils.logout();
    }

    public static void onLogoutError(Throwable throwable) throws Exception {
        // Logs the message and still completes the logout.
        LogUtils.e(BaseFragment.TAG, throwable.getMessage());
        LoginUtils.logout();
    }

    // 返回事件
    private void onBackClick(View view) {
        onBackPressed();
    }


    public static void onAutoConnectChanged(CompoundButton buttonView, boolean isChecked) {
        SpUtils.putBoolean2("KEY_AUTO_CONNECT_VPN", isChecked);
        // The tracked value is 开 when the switch is on and 关 when it is off.
        EventTracker.trackWithValue("设置", "设置_登录自动连接组网", isChecked ? "开" : "关");
    }

    private void onLogoutClick(View view) {
        EventTracker.track("设置", "设置_退出当前账号");
        showLogoutDialog();
    }

    private void onAccountManageClick(View view) {
        EventTracker.track("我的", "设置_我的账号");
        Bundle bundle = new Bundle();
        // The currently displayed account ID goes to the account page under LOGIN_ACCOUNT.
        bundle.putString("LOGIN_ACCOUNT", mBinding.tvAccount.getText().toString());
        openPage(R.id.accountManage, bundle);
    }

    private void onChangePwdClick(View view) {
        EventTracker.track("设置", "设置_修改密码");
        openPage(R.id.entChangePwdUI, null);
    }

    private void onBindAccountClick(View view) {
        EventTracker.track("设置", "设置_绑定账号");
        openPage(R.id.entBindAccountUI, null);
    }


    public final void showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = new BottomSheetDialog(mActivity);
            View view = View.inflate(mActivity, R.layout.dialog_sheet_logout, null);
            // Sets 7 dp of side padding and 20 dp of bottom padding, converted to pixels for this
            // device.
            view.setPadding(UiUtils.densityToPx(mActivity, 7.0F),
                    0,
                    UiUtils.densityToPx(mActivity, 7.0F),
                    UiUtils.densityToPx(mActivity, 20.0F));
            exitDescView = view.findViewById(R.id.tv_exit_desc);
            view.findViewById(R.id.cancel).setOnClickListener(this::onCancelLogoutClick);
            view.findViewById(R.id.sure).setOnClickListener(this::onSureLogoutClick);
            logoutDialog.setContentView(view);

            if (logoutDialog.getWindow() != null) {
                // Clears the background of the sheet container, so only the inflated layout's
                // background is visible.
                View bottomSheet = logoutDialog.getWindow().findViewById(R.id.design_bottom_sheet);
                bottomSheet.setBackgroundResource(android.R.color.transparent);
            }
        }
        // The count is queried on every call, even when the dialog already exists. The dialog is
        // shown only from these callbacks, so it appears after the count arrives.
        SmbTransferManager.getInstance().queryFailedCount(new IResultCallback() {
            @Override
            public void callbackSuccess(Object o) {
                // The result must be an Integer or this cast throws. A count of 3 selects the
                // in-progress transfer text, and 0 selects the plain disconnect text.
                int failedCount = (int) o;
                if (failedCount > 0) {
                    exitDescView.setText(R.string.exit_account_with_smb_processing);
                } else {
                    exitDescView.setText(R.string.exit_disconnect_vpn);
                }
                logoutDialog.show();
            }

            @Override
            public void callbackFialure(Throwable throwable) {
                // A failed query falls back to the plain disconnect text and still shows the
                // dialog.
                exitDescView.setText(R.string.exit_disconnect_vpn);
                logoutDialog.show();
            }
        });

    }

    private void onCancelLogoutClick(View v) {
        UiUtils.dismissDialogs(logoutDialog);
    }

    private void onSureLogoutClick(View v) {
        // Dismisses the sheet first, so it is gone while the logout chain runs.
        UiUtils.dismissDialogs(logoutDialog);
        logout();
    }

    public final void openPage(int pageId, Bundle bundle) {
        // Navigation happens only inside MainPerActivity. In any other host, or when detached and
        // getActivity is null, the call does nothing.
        if (getActivity() instanceof MainPerActivity) {
            ((MainPerActivity) getActivity()).navigateWithAnim(pageId, bundle);
        }
    }
}
