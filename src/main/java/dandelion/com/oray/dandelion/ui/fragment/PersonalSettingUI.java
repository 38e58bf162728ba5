/*
 * Settings screen for the logged-in user, with rows for DNS configuration, account management,
 * auto-start, personalized recommendation, password change, account binding, auto-connect and
 * logout. initView binds the layout, wires the rows that are always active and starts two
 * background jobs. One is a user-detail request whose success enables the password and
 * bind-account rows; the other is a local database lookup that fills in the account name. initData
 * and the DnsTypeEvent subscriber both parse the stored DNS_CONFIG JSON into the fields that
 * navigateToDnsConfig passes on. Logout goes through a bottom sheet built on first use, then
 * clears the local user record and login state before LoginUtils.logout runs.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.vpnmanager.VPNManager;
import com.brivatia.vpnuserinfo.IResultCallback;
import com.brivatia.vpnuserinfo.UserInfoController;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.bean.Customization;
import dandelion.com.oray.dandelion.bean.UserInfo;
import dandelion.com.oray.dandelion.bean.eventbus.DnsTypeEvent;
import dandelion.com.oray.dandelion.database.local.LocalDateBase;
import dandelion.com.oray.dandelion.databinding.FragmentPersonalSettingBinding;

import io.reactivex.Flowable;

import event.EventBus;
import eventbus.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.disposables.Disposable;


import app.common2.AnalyticsUtils;
import app.common2.ApiRequestUtils;
import app.common2.EventTracker;
import app.common2.JsonUtils;
import app.common2.LoginUtils;
import app.common2.PrefsUtil;
import app.common2.SmbTransferManager;
import app.common2.TokenUtils;
import app.common2.UiUtils;

import app.dialog.AdviceSwitchDialog;
import app.dialog.DialogBuilder;

import app.util.CollectionUtils;
import app.util.RxUtils;
import app.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 个人设置
 */
public class PersonalSettingUI extends BasePerFragment {
    /**
     * Built anew on each tap of the auto-start row, and kept in a field so the dialog callbacks
     * and onDestroyView can dismiss it.
     */
    private AdviceSwitchDialog autoStartDialog;
    /**
     * Parsed from the "items" array of DNS_CONFIG and passed to the DNS screen as "server_list";
     * stays null until a config containing that key has been read.
     */
    private ArrayList<String> NoSpeedDomains;
    /**
     * True only when the stored config's "isauto" is exactly "1", or when a DnsTypeEvent says so;
     * it stays false when no config is stored.
     */
    private boolean isAutoDns;
    /**
     * Subscriptions for the logout cleanup, the user-detail request and the local account lookup;
     * onDestroyView disposes all three.
     */
    private Disposable logoutDisposable;
    private DialogBuilder dialog;
    private TextView exitDescView, tvAccount;
    private Disposable accountInfoDisposable;
    private FragmentPersonalSettingBinding binding;
    /**
     * Created on the first logout tap and then reused; exitDescView points into its content view,
     * so both are set together.
     */
    private BottomSheetDialog logoutSheet;
    private Disposable cachedDisposable;
    private String vpnKey;
    /**
     * Parsed from the "domains" array of DNS_CONFIG and passed to the DNS screen as "domain_list".
     */
    private ArrayList<String> domainList;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_personal_setting;
    }

    /**
     * Consumer for a successful user-detail load. The password and bind-account rows get their
     * click listeners only here, so tapping them does nothing until the request succeeds. The
     * declared exception matches the RxJava consumer signature.
     */
    private void onAccountInfoLoaded(Boolean booleanValue) throws Exception {
        bindClickListeners();
    }

    @Override
    public void initData() {
        // The guard stops a repeated initData call from registering the same subscriber twice;
        // onDestroy undoes the registration.
        if (!EventBusHelper.getDefault().isRegistered(this)) {
            EventBusHelper.getDefault().register(this);
        }
        vpnKey = UserInfoController.getInstance().getUserInfo().getVpnid();
        // DNS_CONFIG holds a JSON object with "isauto", "items" and "domains". When it is empty,
        // isAutoDns keeps its value and both lists stay unset.
        String jsonStr = SpUtils.getStringWithContext("DNS_CONFIG", "", activity);

        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject dnsSuffixObj = new JSONObject(jsonStr);
                String isauto = JsonUtils.getStringOrEmpty(dnsSuffixObj, "isauto");
                if (!TextUtils.isEmpty(isauto)) {
                    // Only the string "1" turns the flag on; any other value, such as "0", leaves
                    // it as it was.
                    if ("1".equals(isauto)) {
                        isAutoDns = true;
                    }
                }
                // This uses binding, so initView must have run before initData.
                binding.dnsTypeText.setText(isAutoDns ? R.string.hand_movement : R.string.auto);
                // getString throws when a key is missing, and the catch only logs. For example,
                // with "items" present and "domains" missing, NoSpeedDomains is set while
                // domainList keeps its old value.
                NoSpeedDomains = JsonUtils.parseStringList(dnsSuffixObj.getString("items"));
                domainList = JsonUtils.parseStringList(dnsSuffixObj.getString("domains"));
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }

        }
    }

    @Override
    public void initListener() {
        binding.backLayout.setOnClickListener(v -> navigationBack());
        //配置DNS
        binding.configDnsRow.setOnClickListener(v -> {
            // The same gate is used by the password and bind-account rows: a true result from
            // checkPrivatizationEdition stops the navigation.
            if (UiUtils.checkPrivatizationEdition(activity)) {
                return;
            }
            navigateToDnsConfig();
        });
        //账号管理
        binding.accountRow.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            navigation(R.id.action_personalSetting_to_accountManage, bundle);
            EventTracker.track("我的", "设置_我的账号");
        });
        //随系统启动
        binding.autoStartRow.setOnClickListener(v -> {
            showAutoStartDialog();
            EventTracker.track("我的", "设置_随系统启动");
        });
        //个性化推荐
        binding.individuationRow.setOnClickListener(v -> {
            EventTracker.track("设置", "设置_个性化推荐");
            navigation(R.id.action_to_individuation);
        });
        //退出当前账号
        binding.logoutText.setOnClickListener(v -> {
            EventTracker.track("设置", "设置_退出当前账号");
            showLogoutSheet();
        });
        // Each change is written straight to KEY_AUTO_CONNECT_VPN; initView reads it back with a
        // default of true, so the switch starts on when nothing is stored.
        binding.autoSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SpUtils.putBoolean2("KEY_AUTO_CONNECT_VPN", isChecked);
            EventTracker.track("设置", "设置_登录自动连接组网", isChecked ? "开" : "关");
        });
    }

    @Override
    public void initView(View layout) {
        // binding is created from mView here; every other method that touches binding depends on
        // this having run.
        binding = FragmentPersonalSettingBinding.bind(mView);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.headerLayout.getLayoutParams();
        // Moves the header down by the status bar height so it is not drawn under the status bar.
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        binding.headerLayout.setLayoutParams(layoutParams);
        binding.headerLayout.requestLayout();
        tvAccount = mView.findViewById(R.id.tv_account);
        binding.titleText.setText(R.string.setting);
        final String PRIVATIZATION_API = SpUtils.getStringWithContext("PRIVATIZATION_API", "", activity);
        // The DNS row is hidden only when the build is customizable and a PRIVATIZATION_API value
        // is stored; either condition alone keeps it visible.
        if (Customization.getInstance().isCustomizable() && !TextUtils.isEmpty(PRIVATIZATION_API)) {
            binding.configDnsRow.setVisibility(View.GONE);
        }
        // This runs before initListener attaches the change listener, so restoring the stored
        // value neither saves it again nor sends a tracking event.
        binding.autoSwitch.setChecked(SpUtils.getBoolean2("KEY_AUTO_CONNECT_VPN", true));

        // tvAccount has to be found before bindAccount runs, because bindAccount's asynchronous
        // result is written into it.
        loadAccountInfo();
        initListener();
        bindAccount();
    }

    private void showAutoStartDialog() {
        //查询随系统启动状态
        final boolean autoStartChecked = SpUtils.getBooleanWithContext("auto_start", false, activity);
        autoStartDialog = new AdviceSwitchDialog(activity, R.layout.dialog_auto_start)
                .setMessageResId(R.string.auto_start_tip);
        autoStartDialog.setOnBaseDialogClickListener(new AdviceSwitchDialog.DialogActionListener() {
            @Override
            public void onConfirm() {
                EventTracker.track("我的", "随系统启动_确定");
                UiUtils.dismissDialogs(autoStartDialog);
            }

            @Override
            public void onCancel() {
                SpUtils.putBooleanWithContext("auto_start", autoStartChecked, activity);
                EventTracker.track("我的", "随系统启动_取消");
                UiUtils.dismissDialogs(autoStartDialog);
            }
        });
        if (!autoStartDialog.isShowing()) {
            autoStartDialog.show();
        }
    }

    private void showLogoutSheet() {
        // The sheet and its views are inflated only on the first tap; later taps reuse them and
        // only refresh the description text.
        if (logoutSheet == null) {
            logoutSheet = new BottomSheetDialog(activity);
            final View sheetView = View.inflate(activity, R.layout.dialog_sheet_logout, null);
            // Applies 7dp of side padding and 20dp of bottom padding, converted to pixels for the
            // current screen density.
            sheetView.setPadding(UiUtils.densityToPx(activity, 7), 0, UiUtils.densityToPx(activity, 7), UiUtils.densityToPx(activity, 20));
            exitDescView = sheetView.findViewById(R.id.tv_exit_desc);
            sheetView.findViewById(R.id.cancel).setOnClickListener(v -> {
                UiUtils.dismissDialogs(logoutSheet);
            });
            sheetView.findViewById(R.id.sure).setOnClickListener(v -> {
                // Confirming stops the VPN service first, then closes the sheet and starts the
                // local logout work.
                VPNManager.getInstance().closeVpnService(activity);
                UiUtils.dismissDialogs(logoutSheet);
                startLogout();
            });
            logoutSheet.setContentView(sheetView);
            final Window window = logoutSheet.getWindow();
            if (window != null) {
                // Makes the default bottom-sheet container transparent so that only the inflated
                // layout's own background shows.
                window.findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
            }
        }
        // 是否存在正在进行的smb传输
        SmbTransferManager.getInstance().queryFailedCount(new IResultCallback() {
            @Override
            public void callbackSuccess(Object body) {
                // The body is cast to int. A positive count selects the warning about SMB
                // transfers; zero or less selects the plain VPN-disconnect text.
                int count = (int) body;
                if (count > 0) {
                    exitDescView.setText(R.string.exit_account_with_smb_processing);
                } else {
                    exitDescView.setText(R.string.exit_disconnect_vpn);
                }
                logoutSheet.show();
            }

            @Override
            public void callbackFialure(Throwable throwable) {
                // A failed query falls back to the plain text and still shows the sheet, so the
                // failure does not stop logout.
                exitDescView.setText(R.string.exit_disconnect_vpn);
                logoutSheet.show();
            }
        });
    }

    private void loadAccountInfo() {
        // The chain fetches an auth token, requests the user detail with it, refreshes the cached
        // account info and copies the bound mobile number onto the current UserInfo.
        accountInfoDisposable = TokenUtils.getAuthToken().flatMap(authToken -> ApiRequestUtils.getUserDetail(authToken))
                .map(userDetailResponse -> {
                    LoginUtils.refreshOrayInfo(userDetailResponse);
                    UserInfoController.getInstance().getUserInfo().setMobile(LoginUtils.bindMobile);
                    UserInfoController.getInstance().setUserInfo(UserInfoController.getInstance().getUserInfo());
                    return Boolean.TRUE;
                })
                .compose(RxUtils.observableTransformer())
                .subscribe(
                        this::onAccountInfoLoaded,
                        throwable -> {
                            LogUtils.e(TAG, "get contoso info failure for " + throwable.getMessage());
                            // If any step in the chain fails, the WeChat binding is cleared on the
                            // cached user info and a bind-status refresh is posted. The password
                            // and bind-account rows are left without listeners in that case.
                            UserInfoController.getInstance().getUserInfo().setHaswechat(false);
                            UserInfoController.getInstance().getUserInfo().setWechatnick("");
                            EventBus.post("ACTION_REFRESH_ORAY_ACCOUNT_BIND_STATUS");
                        }
                );
    }

    /**
     * 开始退出登录
     */
    private void startLogout() {
        // The single TRUE item only carries the cleanup through map and the RxUtils transformer;
        // its value is not used.
        logoutDisposable = Flowable.just(Boolean.TRUE)
                .map(result -> {
                    final String account = PrefsUtil.getString("sp_login_account", "");
                    // The record is looked up by the account stored under sp_login_account. If
                    // none matches, deletion is skipped and only the login status is reset.
                    final UserInfo localUserInfo = LocalDateBase.getInstance(activity).getUserInfoDao().findByAccount(account);
                    if (localUserInfo != null) {
                        localUserInfo.release();
                        LocalDateBase.getInstance(activity).getUserInfoDao().delete(localUserInfo);
                    }
                    UserInfoController.getInstance().resetLoginStatus();
                    return Boolean.TRUE;
                })
                .compose(RxUtils.flowableTransformer())
                .subscribe(
                        logoutResult -> {
                            // LoginUtils.logout runs in both the success and the error handler, so
                            // a failed cleanup still logs the user out.
                            LoginUtils.logout();
                        },
                        throwable -> {
                            LogUtils.e(TAG, throwable.getMessage());
                            LoginUtils.logout();
                        }
                );
    }

    private void bindClickListeners() {
        binding.modifyPasswordRow.setOnClickListener(this::onChangePasswordClick);
        binding.accountBindRow.setOnClickListener(this::onBindAccountClick);
    }

    //修改密码
    private void onChangePasswordClick(View v) {
        // The privatized edition stops here, the same way as the DNS row.
        if (UiUtils.checkPrivatizationEdition(activity)) {
            return;
        }

        EventTracker.track("设置", "设置_修改密码");
        Bundle bundle = new Bundle();
        // This handler is attached only after a successful user-detail load, so refreshOrayInfo
        // has already run by the time LoginUtils.email and mobile are read here.
        bundle.putString("KEY_CHECK_TITLE", getString(R.string.check_oray_style_change_pwd_title_desc));
        bundle.putString("KEY_CHECK_EMAIL", LoginUtils.email);
        bundle.putString("KEY_CHECK_MOBILE", LoginUtils.mobile);
        bundle.putInt("KEY_CHECK_STYLE", 2);
        navigation(R.id.action_personalSetting_to_modifyPassword, bundle);

        AnalyticsUtils.trackEvent(activity, "_modify_password");
        EventTracker.track("我的", "设置_修改密码");
    }

    //绑定账号
    private void onBindAccountClick(View view) {
        if (UiUtils.checkPrivatizationEdition(activity)) {
            return;
        }

        navigation(R.id.action_personalSetting_to_bindAccount);

        EventTracker.track("设置", "设置_绑定账号");
    }

    private void bindAccount() {
        // Finds the stored local user record that belongs to the current VPN user and returns its
        // account name. It returns an empty string when nothing matches, which clears tvAccount.
        cachedDisposable = Flowable.just(Boolean.TRUE).map(value -> {
            String checkIng = "";
            List<UserInfo> userInfoList = LocalDateBase.getInstance(activity).getUserInfoDao().getAll();
            String _VpnKey = LoginUtils.getVpnUserKey();
            if (!CollectionUtils.isCollectionEmpty(userInfoList)) {
                for (UserInfo user : userInfoList) {
                    // The VPN user key must equal vpnId joined with the isOrayAccount value; for
                    // example, vpnId "abc" with isOrayAccount 1 needs the key "abc1". The first
                    // match wins.
                    if (_VpnKey.equals(user.getVpnId() + user.getIsOrayAccount())) {
                        // Marks only the in-memory record; nothing in this method writes it back
                        // to the database.
                        user.setChecked(true);
                        checkIng = user.getOrayAccount();
                        break;
                    }
                }
            }
            return checkIng;
        }).compose(RxUtils.flowableTransformer()).subscribe(
                checkIng -> {
                    tvAccount.setText(checkIng);
                },
                throwable -> {
                    LogUtils.e(TAG, "query contoso account name failure for " + throwable.getMessage());
                }
        );
    }

    private void navigateToDnsConfig() {
        Bundle bundle = new Bundle();
        // Either list may be null if no DNS config has been parsed; both are passed on as they
        // are.
        bundle.putBoolean("isAuto", isAutoDns);
        bundle.putStringArrayList("server_list", NoSpeedDomains);
        bundle.putStringArrayList("domain_list", domainList);
        navigation(R.id.action_personalSetting_to_dnsConfig, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBusHelper.getDefault().isRegistered(this)) {
            EventBusHelper.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        UiUtils.dismissDialogs(autoStartDialog);
        // Disposing the three subscriptions stops their callbacks from writing into views of the
        // destroyed layout.
        RxUtils.disposeAll(logoutDisposable, accountInfoDisposable, cachedDisposable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(DnsTypeEvent dnsTypeEvent) {
        isAutoDns = dnsTypeEvent.isAuto();
        binding.dnsTypeText.setText(isAutoDns ? R.string.hand_movement : R.string.auto);
        String jsonStr = SpUtils.getStringWithContext("DNS_CONFIG", "", activity);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject dnsSuffixObj = new JSONObject(jsonStr);
                NoSpeedDomains = JsonUtils.parseStringList(dnsSuffixObj.getString("items"));
                domainList = JsonUtils.parseStringList(dnsSuffixObj.getString("domains"));
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }

        }
    }

}
