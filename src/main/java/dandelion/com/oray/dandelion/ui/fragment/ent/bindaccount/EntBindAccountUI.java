/*
 * Account binding screen: shows the bound mobile and WeChat state from UserInfoController and
 * starts bind or unbind flows through EntBindAccountViewModel. Unbinding first opens a
 * verification page; the auth info it returns is then sent to the view model. Binding WeChat
 * registers this fragment with WXEntryActivity, so the auth code returns through onAuthCode. The
 * view model reports outcomes through single-shot events that update the labels and fields. The
 * fields mobile, hasWechat, wechatNick and forceBind hold screen state between these steps. An
 * event bus receiver reloads the state when another screen changes the bindings.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.bindaccount;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.brivatia.basevpn.mvvm.BaseFragment;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.vpnuserinfo.UserInfo;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseEntMvvmFragment;
import dandelion.com.oray.dandelion.bean.FunctionPageResult;
import dandelion.com.oray.dandelion.databinding.FragmentForEntBindAccountBinding;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.utils.AppViewModelFactory;
import dandelion.com.oray.dandelion.wxapi.WXEntryActivity;

import app.common.WeChatApi;
import app.dialog.DialogHelper;
import app.util.ValidationUtils;

import event.EventBus;
import event.EventReceiver;

import login.LoginPageView;
import callback.PageResultCallback;

import io.reactivex.disposables.Disposable;

import app.common2.EmptyUiNavigator;

import org.json.JSONObject;

/**
 * Shows the bound mobile and WeChat state and starts bind or unbind flows. Implements
 * LoginPageView so the WeChat auth result comes back through onAuthCode.
 */
public class EntBindAccountUI extends BaseEntMvvmFragment<FragmentForEntBindAccountBinding, EntBindAccountViewModel> implements LoginPageView {

    public String mobile;
    public boolean hasWechat;
    public String wechatNick;
    public boolean forceBind = false;

    @Override
    public void initView(View view) {
        RelativeLayout headLayout = mView.findViewById(R.id.g_head_5);
        // The cast assumes the head layout's parent is a LinearLayout. Its top margin is set to
        // the status bar height so the header clears the status bar.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headLayout.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);
        headLayout.setLayoutParams(layoutParams);
        headLayout.requestLayout();

        TextView title = mView.findViewById(R.id.tv_title);
        title.setText(R.string.account_bind);

        initListener();

        // Fills the fields and labels from the cached UserInfo before any click can read mobile or
        // hasWechat. The bus registration that follows is undone in onDestroy with the same key
        // and the same receiver instance.
        refreshBindStatus();

        // 监听绑定账号信息变更事件
        EventBus.register("ACTION_REFRESH_ORAY_ACCOUNT_BIND_STATUS", userInfoReceiver);
    }


    @Override
    public void initViewObservable() {
        // Each event is observed with this fragment as the lifecycle owner. A SingleLiveEvent
        // delivers one value per outcome, so results are not replayed when the view is recreated.
        super.initViewObservable();

        // 解绑手机号事件
        mViewModel.getMobileUnbindEvent().observe(this, this::onMobileUnbound);

        // 需要重新登录
        mViewModel.getAuthRequiredEvent().observe(this, this::onAuthRequired);
        // 解绑微信事件
        mViewModel.getWechatUnbindEvent().observe(this, this::onWechatUnbound);
        // 绑定微信事件
        mViewModel.getWechatBindEvent().observe(this, this::onWechatBound);

        // 错误处理事件
        mViewModel.getErrorEvent().observe(this, this::onBindError);
    }

    @Override
    public void initListener() {
        super.initListener();

        // 切换微信绑定状态
        mBinding.wechatItem.setOnClickListener(this::onWechatToggleClick);

        // 解绑手机号
        mBinding.mobileItem.setOnClickListener(this::onMobileUnbindClick);

        mView.findViewById(R.id.fl_back).setOnClickListener(this::onBackClick);
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @SensorsDataInstrumented
    private void onWechatToggleClick(View v) {
        // The direction depends on the cached hasWechat flag, not on a fresh server check.
        toggleWechatBinding();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 切换微信绑定状态
     */
    public final void toggleWechatBinding() {
        // hasWechat decides the direction. Binding registers this fragment as the auth listener
        // before starting the WeChat login, so the result reaches onAuthCode.
        if (hasWechat) {
            // 申请解绑
            verifyForUnbind(false);
        } else {
            // Reset here so a normal bind never inherits the force flag that an earlier conflict
            // dialog set.
            forceBind = false;
            // 设置微信登录监听器
            WXEntryActivity.setAuthListener(this);
            // 申请绑定
            WeChatApi.getInstance().loginWithWeChat(mActivity);
        }
    }

    /**
     * 解绑手机号
     */
    @SensorsDataInstrumented
    private void onMobileUnbindClick(View v) {
        checkUnbindMobile();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    private void onMobileUnbound(Boolean result) {
        // Only true is ever posted, but the check keeps a false value from clearing anything.
        // Clearing the mobile field makes the next mobile click open the bind page instead of the
        // unbind check.
        if (result) {
            mBinding.tvMobile.setText(R.string.unbinded);
            // 清除缓存的手机
            saveMobile("");
            mobile = "";
        }
    }

    private void onAuthRequired(Boolean aBoolean) {
        if (aBoolean) {
            DialogHelper.showAuthExpiredDialog(mActivity);
        }
    }

    private void onWechatUnbound(Boolean result) {
        if (result) {
            // The view model writes haswechat false before posting this event, so re-reading
            // UserInfo gives false here.
            hasWechat = UserInfoController.getInstance().getUserInfo().isHaswechat();
            mBinding.tvWechat.setText(R.string.mine_module_setting_page_item_phone_banding_state);
        }
    }

    private void onWechatBound(Boolean result) {
        if (result) {
            // The view model sets haswechat to true, but stores the nick only when the response
            // has a non-empty one. Without a nick, the previously stored nick is read back and
            // shown.
            hasWechat = UserInfoController.getInstance().getUserInfo().isHaswechat();
            wechatNick = UserInfoController.getInstance().getUserInfo().getWechatnick();
            mBinding.tvWechat.setText(wechatNick);
        }
    }

    private void onBindError(Throwable throwable) {
        // Only ApiException carries a code for handleWechatBindError to branch on. Any other
        // failure gets the generic bind-failed toast.
        if (throwable instanceof ApiException) {
            handleWechatBindError((ApiException) throwable);
        } else {
            showToast(R.string.mine_module_bind_fail);
        }
    }

    /**
     * 刷新账号绑定信息
     */
    public final void refreshBindStatus() {
        // Also run from the event bus receiver, so it must read everything from UserInfo and not
        // from values passed in.
        hasWechat = UserInfoController.getInstance().getUserInfo().isHaswechat();
        wechatNick = UserInfoController.getInstance().getUserInfo().getWechatnick();
        // 刷新微信号
        if (hasWechat && !TextUtils.isEmpty(wechatNick)) {
            mBinding.tvWechat.setText(wechatNick);
        } else {
            mBinding.tvWechat.setText(R.string.mine_module_setting_page_item_phone_banding_state);
        }

        // 刷新手机号
        mobile = UserInfoController.getInstance().getUserInfo().getMobile();
        // An empty or null mobile shows the not-bound text, and unbindMobile then treats the
        // account as having no mobile.
        if (!TextUtils.isEmpty(mobile)) {
            mBinding.tvMobile.setText(mobile);
        } else {
            mBinding.tvMobile.setText(R.string.mine_module_setting_page_item_phone_banding_state);
        }
    }

    public final void handleWechatBindError(ApiException exception) {
        // Code 401002 shows the auth-expired dialog. Code 202002 offers a forced bind, and 401003
        // toasts a WeChat authorization failure. Every other code gets the generic bind-failed
        // toast.
        switch (exception.getCode()) {
            // 授权过期
            case 401002:
                DialogHelper.showAuthExpiredDialog(mActivity);
                break;
            case 202002:
                // 该微信号已经被其他 vpnid 绑定了，弹框提示是否绑定
                try {
                    // The exception message must parse as a JSON object with a vpnid field. The
                    // masked vpnid and the cancel-other-binding text form the dialog body. If
                    // parsing fails, the error is only logged and no dialog appears.
                    JSONObject jsonObject = new JSONObject(exception.getMessage());
                    String canceledVpnid = jsonObject.getString("vpnid");
                    String content = getString(R.string.mine_module_binded_vpnid, ValidationUtils.maskAccount(canceledVpnid));
                    content += getString(R.string.mine_module_cancel_other_vpnid_bind);
                    DialogHelper.showDoubleDialog(mActivity, getString(R.string.g_dialog_title), content, getString(R.string.cancel), getString(R.string.OK), false, this::onConfirmClick);
                } catch (Exception e) {
                    LogUtils.e(BaseFragment.TAG + ">>>handleBindWechatException : " + e.getLocalizedMessage());
                }
                break;

            // 微信授权错误
            case 401003:
                showToast(R.string.mine_module_wechat_authorization_fail);
                break;
            default:
                showToast(R.string.mine_module_bind_fail);
                break;
        }
    }

    /**
     * 弹框确定按钮回调
     */
    private void onConfirmClick(View v) {
        // Only the OK button continues. forceBind stays set until the next bind is started from
        // the WeChat item. The auth listener set when the first bind started is reused.
        if (v.getId() == R.id.tv_ok) {
            // 强制绑定时需要设置为 true
            forceBind = true;
            // Starts a second WeChat login; the new auth code reaches onAuthCode, which now sends
            // forceBind as true.
            WeChatApi.getInstance().loginWithWeChat(mActivity);
        }
    }

    /**
     * Kept in a field because unregister in onDestroy needs the same instance that register
     * received.
     */
    public EventReceiver userInfoReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... obj) {
            refreshBindStatus();
        }
    };


    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_ent_bind_account;
    }

    @Override
    public int onBindVariableId() {
        return 0;
    }

    @Override
    public Class<EntBindAccountViewModel> onBindViewModel() {
        return EntBindAccountViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        return AppViewModelFactory.getInstance().registerViewModel(EntBindAccountViewModel.class, EntBindAccountModel.class);
    }

    @Override
    public void onAuthCode(String result) {
        // forceBind is false for a bind started from the WeChat item and true after the conflict
        // dialog was confirmed.
        mViewModel.bindWechat(result, forceBind);
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the registration in initView, so the receiver does not outlive
        // the fragment.
        super.onDestroy();
        // 取消监听绑定账号信息变更事件
        EventBus.unregister("ACTION_REFRESH_ORAY_ACCOUNT_BIND_STATUS", userInfoReceiver);
    }

    /**
     * 申请解绑
     */
    public final void verifyForUnbind(boolean isMobile) {
        Bundle bundle = new Bundle();
        // Page type 9 and check style 1 (mobile) or 2 (WeChat) are read by the verification page
        // that EmptyUiNavigator opens.
        bundle.putInt("KEY_REPLACE_PAGE_TYPE", 9);
        bundle.putInt("KEY_CHECK_STYLE", isMobile ? 1 : 2);
        EmptyUiNavigator.getInstance().navigateToEmptyUi(Navigation.findNavController(mView), bundle, new PageResultCallback() {
            @Override
            public void onFailure(FunctionPageResult functionPageResult) {
                LogUtils.e("---", "on failure for unbind check");
            }

            @Override
            public void onSuccess(FunctionPageResult functionPageResult) {
                LogUtils.e("---", "onsuccess for unbind check");
                // A successful check must put the auth info String in params[0]; any other type
                // fails the cast. The isMobile captured from the call picks which unbind request
                // gets it.
                String authInfo = (String) functionPageResult.getParams()[0];
                if (isMobile) {
                    // 解绑手机
                    mViewModel.unbindMobile(authInfo);
                } else {
                    // 解绑微信
                    mViewModel.unbindWechat(authInfo);
                }
            }
        });
    }

    /**
     * 校验是否开启信息同步，未开启时再处理手机号解绑
     */
    public final void checkUnbindMobile() {
        // Both result handlers hide this loading view again before showing anything else.
        showInitLoadView(true);
        Disposable disposable = mViewModel.checkContactSync()
                .subscribe(this::onUnbindCheckResult, this::onVpnInfoError);
        // The subscription is handed to the view model's accept, just as the view model does with
        // its own requests.
        mViewModel.accept(disposable);
    }

    /**
     * A failed check shows the same dialog as sync being on, so the unbind never proceeds unless
     * the check succeeds.
     */
    private void onVpnInfoError(Throwable throwable) throws Exception {
        LogUtils.i(BaseFragment.TAG, "getvpninfo error msg = " + throwable.getMessage());
        showInitLoadView(false);

        DialogHelper.showDoubleDialog(mActivity,
                getString(R.string.g_dialog_title),
                getString(R.string.mine_module_dialog_bind_mobile_forbidden_desc),
                getString(R.string.cancel),
                getString(R.string.OK), false,
                null);
    }

    /**
     * When contact sync is on, only the dialog is shown and no unbind request is made.
     */
    private void onUnbindCheckResult(Boolean result) throws Exception {
        // 有信息同步不允许绑定(解绑)手机号
        if (result) {
            showInitLoadView(false);

            DialogHelper.showDoubleDialog(mActivity,
                    getString(R.string.g_dialog_title),
                    getString(R.string.mine_module_dialog_bind_mobile_forbidden_desc),
                    getString(R.string.cancel),
                    getString(R.string.OK), false,
                    null);
        } else {
            // 申请解绑
            showInitLoadView(false);
            // Uses the cached mobile field, which refreshBindStatus and onMobileUnbound keep
            // current.
            unbindMobile();
        }
    }

    /**
     * 有手机号则申请解绑，没有则跳转到绑定手机号页面
     */
    public final void unbindMobile() {
        // With no mobile, the click opens the bind mobile page instead, and only when hosted in
        // MainPerActivity. Otherwise nothing happens.
        if (!TextUtils.isEmpty(mobile)) {
            // 申请解绑
            verifyForUnbind(true);
        } else {
            // 去绑定
            if (getActivity() instanceof MainPerActivity) {
                ((MainPerActivity) getActivity()).navigateWithAnim(R.id.entBindMobileUI, null);
            }
        }
    }

    /**
     * 保存手机号到 UserInfo 中
     */
    public final void saveMobile(String mobile) {
        // Changes the cached UserInfo and writes it back through setUserInfo, the same pattern the
        // view model uses.
        UserInfo userInfo = UserInfoController.getInstance().getUserInfo();
        if (!TextUtils.isEmpty(mobile)) {
            // Only a non-empty number is masked; the empty string from onMobileUnbound is stored
            // as is.
            mobile = ValidationUtils.maskMiddle(mobile);
        }
        userInfo.setMobile(mobile);
        UserInfoController.getInstance().setUserInfo(userInfo);
    }
}
