/*
 * Shows the saved accounts on this device, lets the user switch to one, delete one or go on to add
 * one, and switches to a new account when a register-and-login event arrives. initView binds the
 * layout and registers the event receiver. initData builds the list and starts loadAccounts, which
 * reads local accounts, marks the one in use, then merges in bound mobile and WeChat nickname from
 * UserInfoController. All list work goes through the shared accountBeans list, which the adapter
 * also holds, so each change is followed by a notify or setData call.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.MD5;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.vpnmanager.VPNManager;
import com.brivatia.vpnuserinfo.IResultCallback;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.account_manage.AccountManagerAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.bean.AccountManagerBean;
import dandelion.com.oray.dandelion.bean.UserInfo;
import dandelion.com.oray.dandelion.database.local.LocalDateBase;
import dandelion.com.oray.dandelion.databinding.FragmentAccountManageBinding;
import com.alibaba.android.vlayout.DelegateAdapter;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import io.reactivex.disposables.Disposable;

import event.EventReceiver;
import event.EventBus;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import io.reactivex.Flowable;

import app.util.CollectionUtils;
import app.util.SpUtils;
import app.util.RxUtils;

import java.util.LinkedList;
import java.util.List;

import app.dialog.DialogHelper;
import app.dialog.DialogBuilder;

import app.common2.LoginUtils;
import app.common2.UiUtils;
import app.common2.PrefsUtil;
import app.common2.EventTracker;

public class AccountManageUI extends BasePerFragment {
    public static final String TAG = "AccountManageUI";
    /**
     * Backing list for the adapter; initData creates it and it is later changed in place, never
     * replaced, so the adapter keeps seeing the same instance.
     */
    public List<AccountManagerBean> accountBeans;
    public AccountManagerAdapter accountManagerAdapter;
    /**
     * Cached delete confirmation; showDeleteDialog drops it when it is not showing and
     * handleRemoveResult drops it after a delete, so a new one is built for the next account.
     */
    public DialogBuilder deleteDialog;
    /**
     * Holds only the subscription assigned last, since loadAccounts and removeAccount both
     * overwrite it; onDestroyView disposes whatever it holds then.
     */
    public Disposable disposable;
    public FragmentAccountManageBinding binding;
    /**
     * Handles the register-and-login broadcast; events that do not carry exactly two arguments
     * (account, then password) are ignored.
     */
    public EventReceiver accountReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            if (args.length == 2) {
                String acount = (String) args[0];
                String psw = (String) args[1];
                // The password is stored as its MD5 hash, never as plain text, with the current
                // time as the record's first value.
                UserInfo userInfo = new UserInfo(System.currentTimeMillis(), acount, (MD5.getMd5(psw)));
                saveAccount(userInfo);
            }
        }
    };

    @Override
    public int onBindLayout() {
        return R.layout.fragment_account_manage;
    }

    @Override
    public void initListener() {
        binding.backLayout.setOnClickListener((view) -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        binding.addLayout.setOnClickListener((view) -> {
            navigateToAddAccount();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    public final void saveAccount(UserInfo userInfo) {
        LoginUtils.switchAccount(userInfo);
    }

    /**
     * Reads every saved account from the local database and marks the first one whose key matches
     * the VPN key in use, so the list can show it as current and showSwitchDialog can skip it.
     */
    private List loadLocalAccounts(Boolean aBoolean) throws Exception {
        List<UserInfo> alluserinfo = LocalDateBase
                .getInstance(activity).getUserInfoDao().getAll();
        //与当前正在使用vpnKey 做比对
        String userKey = LoginUtils.getVpnUserKey();
        if (!CollectionUtils.isCollectionEmpty(alluserinfo)) {
            for (UserInfo userInfo : alluserinfo) {
                // The key is the string concatenation of the account's vpnId and its isOrayAccount
                // value, which must match the format returned by getVpnUserKey.
                String itemKey = userInfo.getVpnId() + userInfo.getIsOrayAccount();
                if (userKey.equals(itemKey)) {
                    userInfo.setChecked(true);
                    break;
                }
            }
        }
        return alluserinfo;
    }

    /**
     * Fills accountBeans from the local accounts once the remote user list arrives; on failure
     * every row is still added, only without mobile and nickname, so the list is never left empty
     * because of the network.
     */
    private void loadRemoteAccounts(List accounts) throws Exception {
        // Clearing before the asynchronous request means a reload shows an empty list until one of
        // the callbacks refills it.
        if (accountBeans.size() > 0) {
            accountBeans.clear();
        }
        UserInfoController.getInstance()
                .getUserList(new IResultCallback() {
                    @Override
                    public void callbackSuccess(Object object) {
                        List<com.brivatia.vpnuserinfo.UserInfo> userList = (List<com.brivatia.vpnuserinfo.UserInfo>) object;
                        for (UserInfo userBean : (List<UserInfo>) accounts) {
                            AccountManagerBean managerBean = new AccountManagerBean(userBean);
                            String vpnId = userBean.getVpnId();
                            // Accounts without a vpnId get no remote details. For the rest, every
                            // remote entry is scanned with no break, so if two entries share the
                            // vpnId the later one's mobile and nickname win.
                            if (!TextUtils.isEmpty(vpnId)) {
                                for (com.brivatia.vpnuserinfo.UserInfo userInfo : userList) {
                                    String vpnid = userInfo.getVpnid();
                                    String mobile = userInfo.getMobile();
                                    String wechatnick = userInfo.getWechatnick();
                                    if (vpnid.equals(vpnId)) {
                                        managerBean.setBindMobile(mobile);
                                        managerBean.setWechatNick(wechatnick);
                                    }
                                }
                            }
                            accountBeans.add(managerBean);
                        }

                        accountManagerAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void callbackFialure(Throwable e) {
                        for (UserInfo userBean : (List<UserInfo>) accounts) {
                            AccountManagerBean managerBean = new AccountManagerBean(userBean, null, null);
                            accountBeans.add(managerBean);
                        }
                        accountManagerAdapter.notifyDataSetChanged();

                    }

                });

    }

    @Override
    public void initData() {
        List<DelegateAdapter.Adapter> delegateAdapters =
                new LinkedList<>();
        VirtualLayoutManager layoutManager =
                new VirtualLayoutManager(activity);
        // A DelegateAdapter that wraps the single account adapter, laid out linearly by
        // VirtualLayoutManager.
        DelegateAdapter delegateAdapter =
                new DelegateAdapter(layoutManager, false);
        accountBeans = new LinkedList<>();
        accountManagerAdapter = new AccountManagerAdapter(activity, accountBeans, new LinearLayoutHelper());
        delegateAdapters.add(accountManagerAdapter);
        binding.accountList.setLayoutManager(layoutManager);
        delegateAdapter.setAdapters(delegateAdapters);
        binding.accountList.setAdapter(delegateAdapter);
        binding.accountList.setItemAnimator(new DefaultItemAnimator());
        accountManagerAdapter.setOnItemClickListener((index) -> {
            onAccountItemClick(index);
        });

        accountManagerAdapter.setOnItemRightClickListener((bean) -> {
            showDeleteDialog(bean);
        });
        loadAccounts();

    }

    /**
     * Index is the adapter position, taken straight from accountBeans.
     */
    private void onAccountItemClick(int index) {
        AccountManagerBean accountBean = accountBeans.get(index);
        UserInfo userInfo = accountBean.getUserInfo();
        showSwitchDialog(userInfo);
        EventTracker.trackEvent("\u8bbe\u7f6e", "\u8bbe\u7f6e_\u6211\u7684\u8d26\u53f7_\u5207\u6362\u8d26\u53f7");
    }

    public final void showSwitchDialog(UserInfo userInfo) {
        // The account already in use is marked checked, so tapping it does nothing.
        if (userInfo.isChecked()) {
            return;
        }
        DialogHelper.showDoubleDialog(activity,
                getString(R.string.is_switch_account),
                getString(R.string.switch_account_disconnect, userInfo.getAccount()),
                getString(R.string.cancel),
                getString(R.string.OK),
                false, (view) -> {
                    onSwitchDialogClick(userInfo, view);
                }
        );
    }

    /**
     * Only the view with id tv_ok counts as confirm; every other click in the dialog is logged as
     * cancel.
     */
    private void onSwitchDialogClick(UserInfo userInfo, View view) {
        int i = view.getId();
        if (i == R.id.tv_ok) {
            // The VPN service is closed before the switch, so no connection from the old account
            // is left running.
            VPNManager.getInstance().closeVpnService(activity);
            saveAccount(userInfo);
            EventTracker.trackEvent("\u6211\u7684", "\u8d26\u53f7\u9009\u9879_\u786e\u5b9a");
        } else {
            EventTracker.trackEvent("\u6211\u7684", "\u8d26\u53f7\u9009\u9879_\u53d6\u6d88");
        }
    }

    public final void showDeleteDialog(AccountManagerBean bean) {
        if (deleteDialog != null && !deleteDialog.isShowing()) {
            // the cached dialog is bound to the account it was built for
            deleteDialog = null;
        }
        if (deleteDialog == null) {
            deleteDialog = new DialogBuilder(activity, R.layout.dialog_base_msg);
            deleteDialog.setTitle(R.string.dialog_account_manager_delete_user_title)
                    .setMessage(R.string.dialog_account_manager_delete_user_desc)
                    .setPositiveButton(R.string.dialog_account_manager_delete_positive_desc, (dialogInterface, i) -> {
                        onDeleteDialogConfirm(bean, dialogInterface, i);
                    })
                    .setNegativeButton(R.string.cancel);
        }
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    @SensorsDataInstrumented
    private void onDeleteDialogConfirm(AccountManagerBean bean, DialogInterface dialogInterface, int i) {
        removeAccount(bean);
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
    }

    /**
     * Runs removeAccountData inside a Flowable, then handleRemoveResult with whether the deleted
     * account was the one in use. Errors are only logged.
     */
    public final void removeAccount(AccountManagerBean bean) {
        EventTracker.trackEvent("\u8bbe\u7f6e", "\u8bbe\u7f6e_\u6211\u7684\u8d26\u53f7_\u5220\u9664\u8d26\u53f7");

        disposable = Flowable.just(true)
                .map((aBoolean) -> removeAccountData(bean, aBoolean))
                .compose(RxUtils.flowableTransformer())
                .subscribe((isChecked) -> {
                    /*
                    是否是选中的账号
                     */
                    handleRemoveResult(isChecked);
                }, AccountManageUI::logDeleteError);

    }

    /**
     * Deletes the account from the local database and, when it has a vpnId, looks up and deletes
     * its UserInfoController record. Failures in that remote lookup are ignored. It then drops the
     * row from accountBeans and returns the account's checked flag.
     */
    private Boolean removeAccountData(AccountManagerBean bean, Boolean aBoolean) throws Exception {
        UserInfo userInfo = bean.getUserInfo();
        LocalDateBase.getInstance(activity)
                .getUserInfoDao().delete(userInfo);
        String vpnId = userInfo.getVpnId();
        if (!TextUtils.isEmpty(vpnId)) {
            UserInfoController.getInstance().getUserInfoByVpnidSync(vpnId, new IResultCallback() {
                @Override
                public void callbackSuccess(Object object) {
                    UserInfoController.getInstance()
                            .deleteUserInfo((com.brivatia.vpnuserinfo.UserInfo) object, null);
                }

                @Override
                public void callbackFialure(Throwable e) {
                }
            });
        }

        // Removal goes by object identity or equals on the bean passed from the adapter's
        // right-click; an empty list is left alone.
        if (!CollectionUtils.isCollectionEmpty(accountBeans)) {
            accountBeans.remove(bean);
        }

        return userInfo.isChecked();
    }

    /**
     * Pushes the shortened list back to the adapter and clears the cached dialog. If the deleted
     * account was the active one, it also wipes the stored login account and logs out.
     */
    private void handleRemoveResult(Boolean isChecked) throws Exception {

        if (accountManagerAdapter != null) {
            accountManagerAdapter.setData(accountBeans);
        }
        if (deleteDialog != null) {
            deleteDialog = null;
        }
        if (isChecked) {
            PrefsUtil.putString3("sp_login_account", "");
            resetLoginState();
        }
    }

    /**
     * Turns off auto-login before logging out, so the next start does not sign back in with the
     * removed account, and resets MainPerActivity's shared background color to bg_colorPrimary.
     */
    public final void resetLoginState() {
        SpUtils.putBooleanWithContext("intent_setting_auto_login", false, activity);
        MainPerActivity.backgroundColor = activity.getResources().getColor(R.color.bg_colorPrimary);
        LoginUtils.logout();
    }

    public static void logDeleteError(Throwable e) throws Exception {
        LogUtils.e(TAG, e.getMessage());
    }

    /**
     * 加载远程和本地账户列表
     */
    public final void loadAccounts() {
        // Local accounts are read in the map step, and loadRemoteAccounts runs in the subscriber
        // after RxUtils.flowableTransformer() has been applied. A failure in either step is only
        // logged.
        disposable = Flowable.just(true)
                .map((aBoolean) ->
                        loadLocalAccounts(aBoolean)
                )
                .compose(RxUtils.flowableTransformer())
                .subscribe((list) -> loadRemoteAccounts(list),
                        (throwable) -> logLoadError(throwable));
    }

    public static void logLoadError(Throwable tr) throws Exception {
        LogUtils.e(TAG, tr.getMessage());
    }

    public final void navigateToAddAccount() {
        // When UiUtils.checkPrivatizationEdition reports true, the add-account page is not opened
        // and nothing is tracked.
        if (UiUtils.checkPrivatizationEdition(activity)) {
            return;
        }
        navigation(R.id.action_accountManage_to_add);
        EventTracker.trackEvent("\u8bbe\u7f6e", "\u8bbe\u7f6e_\u6211\u7684\u8d26\u53f7_\u6dfb\u52a0\u8d26\u53f7");
    }

    @Override
    public void initView(View view) {
        // Binds to mView rather than the view argument.
        binding = FragmentAccountManageBinding.bind(mView);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                binding.headLayout.getLayoutParams();
        // Moves the header down by the status bar height so it is not drawn beneath the status
        // bar.
        params.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        binding.headLayout.setLayoutParams(params);
        binding.headLayout.requestLayout();
        binding.titleText.setText(R.string.account_uid_manage);

        initListener();

        // Registered here but unregistered only in onDestroy, so the receiver stays active between
        // onDestroyView and onDestroy.
        EventBus.register("BROADCAST_REGIST_ACCOUNT_AND_LOGIN", accountReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister("BROADCAST_REGIST_ACCOUNT_AND_LOGIN", accountReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Disposing the last subscription stops its callbacks from reaching the binding and
        // adapter after the view is gone.
        RxUtils.disposeAll(disposable);
    }
}
