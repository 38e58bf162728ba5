/*
 * Screen where a signed-in user adds another account by account name and password. initView
 * adjusts the header and swaps any full-width colon typed into the account field for a half-width
 * one. It also keeps the add button enabled only while both fields hold text. initData separately
 * loads the locally stored accounts into accountList. A click on add runs checkInputAndAdd and
 * then submitAddAccount, which rejects an account already in accountList, shows the loading view
 * and passes the pair to the presenter's model. The result comes back through the contract:
 * onAccountAdded posts the credentials on the event bus, and onApiError turns each server code
 * into a toast or dialog.
 */
package dandelion.com.oray.dandelion.ui.fragment.addaccount;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import dandelion.com.oray.dandelion.utils.KeyboardUtils;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.common.wrapper.TextWatcherWrapper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.bean.Customization;
import dandelion.com.oray.dandelion.bean.UserInfo;
import dandelion.com.oray.dandelion.database.local.LocalDateBase;
import dandelion.com.oray.dandelion.databinding.FragmentForAddAccountBinding;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import io.reactivex.Observable;

import accountmvp.AddAccountContract;
import accountmvp.LoginView;

import event.EventBus;

import app.util.CollectionUtils;
import app.util.RxUtils;

import app.dialog.DialogBuilder;
import app.dialog.DialogHelper;

import app.common2.EventTracker;
import app.common2.InputValidator;
import app.common2.JsonUtils;
import app.common2.LoginUtils;
import app.common2.UiUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * 添加账号界面
 */
public class AddAccountUI extends BaseUIView<LoginView, AddAccountContract> implements AddAccountContract {
    /**
     * 存放输入的账号
     */
    public String inputAccount;

    /**
     * Filled by the database query in initData and null until that query delivers, which is why
     * submitAddAccount checks it through CollectionUtils before looping over it.
     */
    public List<UserInfo> accountList;
    /**
     * Created in initView; the click handlers, text watchers and error handlers all reach widgets
     * through it, so they depend on initView having run first.
     */
    public FragmentForAddAccountBinding binding;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_add_account;
    }

    @Override
    public LoginView createPresenter() {
        return new LoginView();
    }

    @Override
    public void initView(View view) {
        // Bound to the fragment's root view mView, not to the view parameter.
        binding = FragmentForAddAccountBinding.bind(mView);
        // Moves the back image down by the status bar height so it sits below the status bar; the
        // cast assumes the image's parent is a ConstraintLayout.
        ViewGroup.MarginLayoutParams back_area = (ConstraintLayout.LayoutParams) binding.backImage.getLayoutParams();
        back_area.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        binding.backImage.setLayoutParams(back_area);
        binding.backImage.requestLayout();
        binding.loginButton.setText(R.string.add);

        View other = mView.findViewById(R.id.rl_other_login);
        // 将输入的全角冒号替换为半角冒号
        binding.accountInput.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(binding.accountInput.getText())){
                    String account = binding.accountInput.getText().toString();
                    if(account.contains("：")){
                        account = account.replaceAll("：",":");
                        // setText here fires this watcher again, but the second pass finds no
                        // full-width colon and stops. The cursor then goes to the end: for example
                        // "a：b" becomes "a:b" with the cursor at index 3.
                        binding.accountInput.setText(account);
                        binding.accountInput.setSelection(account.length());
                    }
                }
            }
        });

        binding.registText.setVisibility(View.VISIBLE);
        // The other-login block ends up hidden on every path. The register link stays visible only
        // outside the Google channel and outside customized builds.
        other.setVisibility(View.GONE);
        if(LoginUtils.isGoogleChannel() || Customization.getInstance().isCustomizable()){
            binding.accountInput.setHint(R.string.customize_account_hint);
            other.setVisibility(View.GONE);
            binding.registText.setVisibility(View.GONE);

        }
        binding.otherLoginGroup.setVisibility(View.GONE);


        // Listeners are attached last, once binding exists for them to use.
        initListener();
    }

    /**
     * 初始化监听事件；
     */
    @Override
    public void initListener() {
        binding.backImage.setOnClickListener(this::onCloseClick);
        if(Customization.getInstance().isCustomizable()){
            binding.forgetPasswordText.setVisibility(View.GONE);
        }else{
            binding.forgetPasswordText.setOnClickListener(this::onFindPasswordClick);
        }

        binding.registText.setOnClickListener(this::onRegisterClick);
        binding.loginButton.setOnClickListener(this::onAddButtonClick);

        // Both fields re-check the add button after every edit, so the button follows the current
        // contents of both.
        binding.accountInput.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateAddButtonState();
            }
        });
        binding.passwordInput.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateAddButtonState();
            }
        });
    }

    @Override
    public void initData() {
        // just(1) only supplies a trigger value. The map step runs the database query, and the
        // subscriber stores the returned list in accountList. Which thread does this work is set
        // by RxUtils.observableTransformer.
        Observable.just(1).map(new Function<Integer, List<UserInfo>>() {
            @Override
            public List<UserInfo> apply(Integer integer) throws Exception {
              return   LocalDateBase.getInstance(activity).getUserInfoDao().getAll();

            }
        }).compose(RxUtils.observableTransformer())
                .subscribe(new Consumer<List<UserInfo>>() {
                    @Override
                    public void accept(List<UserInfo> userInfos) throws Exception {

                        accountList = userInfos;
                    }
                });

    }

    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        onBackPressed();
        EventTracker.track("我的", "添加账号_关闭");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onFindPasswordClick(View view) {
        // A private edition stops here, but the click is still reported to the analytics helper
        // before returning.
        if(UiUtils.checkPrivatizationEdition(activity)){
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Navigation happens only when the host is MainPerActivity; any other host just records
        // the click.
        if (getActivity() instanceof MainPerActivity) {
            ((MainPerActivity) getActivity()).navigateWithAnim(R.id.findPassWd, null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onRegisterClick(View v) {
        goToRegister();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onAddButtonClick(View v) {
        checkInputAndAdd();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * 输入非空验证。
     */
    public final void checkInputAndAdd() {
        // With no network connection the method returns without checking the fields.
        if (!isNetworkConnected()) {
            return;
        }
        // Both fields must be non-empty. If either is empty, a toast is shown and no request is
        // sent.
        if (binding.accountInput.length() != 0 && binding.passwordInput.length() != 0) {
            submitAddAccount();
        } else {
            showToast(R.string.login_null_error);
        }
    }

    /**
     * 获取输入的账号、密码，开始添加。
     */
    public final void submitAddAccount() {
        KeyboardUtils.hideSoftInput(binding.loginButton);
        // Stored in the field because onAccountAdded reads it again when the presenter reports
        // success.
        inputAccount = InputValidator.getText(binding.accountInput);
        // Duplicate check: an exact String.equals match against any stored account shows a toast
        // and sends no request. For example, a stored "user1" blocks "user1" but not "User1".
        if(!CollectionUtils.isCollectionEmpty(accountList)){
            for (UserInfo userInfo : accountList) {
                if(inputAccount.equals(userInfo.getAccount())){
                    showToast(R.string.account_exist);
                    return;
                }
            }
        }


        String password = InputValidator.getText(binding.passwordInput);
        // The loading view appears before the model call. The call's result returns through
        // onAccountAdded or onApiError.
        showInitLoadView(true);
        EventTracker.track("我的", "添加账号_添加");
        presenter.getModel().addAccount(inputAccount, password);
    }





    /**
     * 显示提示对话框。
     */
    public void showTipDialog(String tip) {
        new DialogBuilder(activity, R.layout.dialog_base_positive_msg)
                .setTitle(R.string.cosy_tip)
                .setMessage(tip)
                .setPositiveButton(R.string.dialog_positive_ok_desc).show();
    }

    /**
     * 显示客户 VPNID 与绑定 MAC 不匹配对话框。
     */
    public final void showVpnBindDialog(String vpnId) {
        // vpnId fills the format placeholder of the string resource.
        String message = getString(R.string.vpn_bind_already, vpnId);
        new DialogBuilder(activity, R.layout.dialog_vpn_mac_error)
                .setTitle(R.string.login_fail)
                .setMessage(message)
                .setPositiveButton(R.string.OK).show();
    }

    /**
     * 进入注册页面。
     */
    public final void goToRegister() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ADD_ACCOUNT", true);
        navigation(R.id.action_add_account_to_registGuide, bundle);
        EventTracker.track("我的", "添加账号_注册");
    }

    @Override
    public void onAccountAdded(int companyId) {
        // Success is broadcast with the account captured at submit time and the password read from
        // the field when this callback runs.
        EventBus.post("BROADCAST_REGIST_ACCOUNT_AND_LOGIN", inputAccount,
                InputValidator.getText(binding.passwordInput));
    }

    public void handleLoadError(Exception ex) {
        // Only logs the exception message under the base fragment's tag; nothing is shown to the
        // user.
        LogUtils.e(BasePerFragment.TAG, ex.getLocalizedMessage());
    }

    @Override
    public void onApiError(ApiException e) {
        handleApiException(e);
    }

    @Override
    public AddAccountContract getContract() {
        return this;
    }

    public final void handleApiException(ApiException e) {
        // Each server code selects one toast or dialog. 401001 and 401005 share the
        // wrong-credentials message, and any code not listed gets the generic server-error toast.
        int code = e.getCode();
        String msg = e.getMessage();
        switch (code) {
            case 400024:
                // 授权码错误
                showToast(R.string.authen_code_error);
                binding.phoneCaptchaInput.requestFocus();
                break;
            case 400026:
                // 未获取授权码
                showToast(R.string.please_get_authen_captcha);
                binding.phoneCaptchaInput.requestFocus();
                break;
            case 401001:
            case 401005:
                // 账号或者密码错误
                showToast(R.string.login_desc_login_error_with_wrong_account_or_pass);
                break;
            case 426005:
                // 暂不支持该登录方式
                showTipDialog(getString(R.string.login_page_error_unsupport_login_style));
                break;
            case 400035:
                DialogHelper.showMemberLackDialog(activity);
                break;
            case 403010:
                showToast(R.string.server_member_forbid);
                break;
            case 401003:
                //微信登录授权失败
                showToast(R.string.wechat_authorization_fail);
                break;
            case 404008:
                // vpnid 不存在
                showToast(R.string.no_vpnid);
                break;
            case 403024:
                DialogHelper.showEntUserDialog(activity, null);
                break;
            case 400057:
                // 客户 VPNID 与绑定 MAC 不匹配
                String vpnId = JsonUtils.parseResultString(msg, "vpnid");
                // For this code the vpnid value is parsed out of the exception message by key
                // before the dialog shows it.
                showVpnBindDialog(vpnId);
                break;
            case 429002:
                showToast(R.string.account_passwd_request_too_many);
                break;
            case 429001:
                showToast(R.string.request_too_much);
                break;
            case 400047:
                showToast(R.string.mobile_unbinded);
                break;
            default:
                // 其他错误
                showToast(R.string.connect_server_error);
                break;
        }
    }

    public final void updateAddButtonState() {

        // The button is enabled only when both fields hold at least one character. For example,
        // account "a" with an empty password leaves it disabled.
        String account = binding.accountInput.getText().toString();
        String pwd = binding.passwordInput.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            binding.loginButton.setEnabled(false);
        } else {
            binding.loginButton.setEnabled(true);
        }
    }
}
