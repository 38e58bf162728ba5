/*
 * Runs the first step of a password change, where the user proves their identity either by typing
 * the current password or by receiving and entering an SMS code. Clicks call into
 * ChangePwdViewModel, which runs the request and answers through three single-shot events observed
 * in initViewObservable. A sent code starts the resend countdown, an expired session opens a
 * dialog, and a successful check yields a Bundle for navigating to the new-password page. The two
 * input modes are two layouts whose visibility is swapped, and the countdown's subscription lives
 * in the fragment's composite disposable.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.entchangepwd;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.vpnuserinfo.UserInfoController;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseEntMvvmFragment;
import dandelion.com.oray.dandelion.databinding.MineModuleFragmentForChangePwdBinding;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.utils.AppViewModelFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import app.util.RxUtils;
import app.util.ValidationUtils;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import app.dialog.DialogHelper;

/**
 * 修改密码
 */
public class ChangePwdUI extends
        BaseEntMvvmFragment<MineModuleFragmentForChangePwdBinding, ChangePwdViewModel> {

    /**
     * Length of the resend countdown in seconds; startCountdown emits this value down to 0.
     */
    public int countdownSeconds = 60;

    @Override
    public int onBindLayout() {
        return R.layout.mine_module_fragment_for_change_pwd;
    }

    @Override
    public int onBindVariableId() {
        return 0;
    }

    @Override
    public Class<ChangePwdViewModel> onBindViewModel() {
        return ChangePwdViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        return AppViewModelFactory.getInstance().registerViewModel(
                ChangePwdViewModel.class,
                ChangePwdModel.class);
    }

    @Override
    public void initView(View view) {
        // 返回按钮避开状态栏
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)
                mBinding.mineModuleChangePwdBackIv.getLayoutParams();
        // The back icon's top margin is set to the status bar height so the icon sits below the
        // status bar rather than under it.
        params.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);
        mBinding.mineModuleChangePwdBackIv.setLayoutParams(params);
        mBinding.mineModuleChangePwdBackIv.requestLayout();
        // 返回按钮点击事件
        mBinding.mineModuleChangePwdBackIv.setOnClickListener(this::onBackClick);
        // UID 信息
        String title = getString(R.string.resource_module_otp_page_uid_title)
                + UserInfoController.getInstance().getUserInfo().getVpnid();
        mBinding.mineModuleChangePwdOtpTitle.setText(title);
        // 修改信息描述
        String desc = "";
        // The description is written only when a mobile number exists, and the masked number keeps
        // the full number off the screen.
        String mobile = UserInfoController.getInstance().getUserInfo().getMobile();
        // 绑定的手机号
        if (!TextUtils.isEmpty(mobile)) {
            desc = ValidationUtils.maskMiddle(mobile) + getString(R.string.mine_module_find_pass_desc_already_banding);
            mBinding.mineModuleChangePwdDesc.setText(desc);
        }
        // 密码可见开关点击事件
        mBinding.mineModuleChangePwdIsShowIv.setOnClickListener(this::togglePasswordVisible);
        // 如果手机号为空，则不能发送短信
        if (TextUtils.isEmpty(mBinding.mineModuleChangePwdDesc.getText().toString())) {
            mBinding.mineModuleChangePwdReceiveCodeTv.setText("");
            mBinding.mineModuleChangePwdReceiveCodeTv.setClickable(false);
        } else {
            mBinding.mineModuleChangePwdReceiveCodeTv.setText(R.string.mine_module_change_page_change_phone_style);
            mBinding.mineModuleChangePwdReceiveCodeTv.setClickable(true);
        }
        // 接收验证码点击事件
        mBinding.mineModuleChangePwdReceiveCodeTv.setOnClickListener(this::onSendCodeClick);
        // 切换回密码验证方式
        mBinding.mineModuleChangePwdChangePhoneTv.setOnClickListener(this::resetSendCodeLayout);
        // 重新获取验证码
        mBinding.mineModuleChangePwdRegainTv.setOnClickListener(this::onResendSmsClick);
        // 下一步点击事件
        mBinding.mineModuleChangePwdNextTv.setOnClickListener(this::onSubmitPwdClick);
        // 提交验证码
        mBinding.mineModuleChangePwdSmsNextTv.setOnClickListener(this::onSubmitSmsCodeClick);
    }

    /**
     * 隐藏和显示密码
     */
    private void togglePasswordVisible(View view) {
        mBinding.mineModuleChangePwdIsShowIv.setSelected(!mBinding.mineModuleChangePwdIsShowIv.isSelected());
        mBinding.mineModuleChangePwdInputPass.setInputType(mBinding.mineModuleChangePwdIsShowIv.isSelected()
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        // Changing the input type can move the cursor, so it is put back at the end of any
        // existing text.
        if (mBinding.mineModuleChangePwdInputPass.getText().toString().length() > 0) {
            mBinding.mineModuleChangePwdInputPass.setSelection(mBinding.mineModuleChangePwdInputPass
                    .getText().toString().length());
        }
    }

    /**
     * 初始化观察者
     */
    @Override
    public void initViewObservable() {
        // These getters also create the events, so they must run before any response arrives,
        // because the view model's send-code success handler writes the codeSent field directly.
        super.initViewObservable();
        // 请求验证码
        mViewModel.getCodeSent().observe(this, this::handleCountdownEvent);
        // 请求需要验证事件
        mViewModel.getNeedVerify().observe(this, this::handleHideKeyboardEvent);
        // 显示修改密码页面
        mViewModel.getNavigate().observe(this, this::navigateToInputNewPwd);
    }

    /**
     * 点击返回按钮
     */
    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * 接收验证码
     */
    private void onSendCodeClick(View view) {
        // Swaps the password layout for the SMS layout. Clearing the composite disposable stops
        // any countdown still running, so the resend link is re-enabled and reset here.
        mBinding.mineModuleChangePwdPwdLayout.setVisibility(View.GONE);
        mBinding.mineModuleChangePwdIsSend.setVisibility(View.VISIBLE);
        getCompositeDisposable().clear();
        // 更换倒计时文字
        mBinding.mineModuleChangePwdRegainTv.setEnabled(true);
        mBinding.mineModuleChangePwdRegainTv.setText(R.string.mine_module_regain);
    }

    /**
     * 切换回密码验证界面
     */
    private void resetSendCodeLayout(View view) {
        // Only toggles visibility, so any running countdown keeps going while the password layout
        // is shown.
        mBinding.mineModuleChangePwdPwdLayout.setVisibility(View.VISIBLE);
        mBinding.mineModuleChangePwdIsSend.setVisibility(View.GONE);
    }

    /**
     * 点击重新获取验证码
     */
    private void onResendSmsClick(View view) {
        // Sends a code to the stored mobile number; the countdown starts only once the view model
        // reports success through codeSent.
        if (!isNetworkConnected()) {
            return;
        }
        // 发送短信验证码
        mViewModel.requestSendCode(UserInfoController.getInstance().getUserInfo().getMobile());
    }

    /**
     * 点击下一步验证输入的密码
     */
    private void onSubmitPwdClick(View view) {
        // Trimmed input is checked for emptiness before the request; the raw text is handed over
        // and hashed in the view model.
        if (!isNetworkConnected()) {
            return;
        }
        String mNewPwd = mBinding.mineModuleChangePwdInputPass.getText().toString().trim();
        if (TextUtils.isEmpty(mNewPwd)) {
            showToast(R.string.mine_module_change_pass_no_empty_pass);
            return;
        }
        // 验证密码
        mViewModel.updatePassword(mNewPwd);
    }

    /**
     * 点击下一步验证输入的验证码正确，跳转到输入密码页面
     */
    private void onSubmitSmsCodeClick(View view) {
        if (!isNetworkConnected()) {
            return;
        }
        // An empty or all-blank code shows a toast and sends no request.
        String smsCode = mBinding.mineModuleChangePwdInputSmsCode.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            showToast(R.string.mine_module_change_pass_no_empty_smscode);
            return;
        }
        mViewModel.verifySmsCode(smsCode);
    }

    // 开始倒计时
    public final void startCountdown() {
        mBinding.mineModuleChangePwdRegainTv.setEnabled(false);
        // Interval starts at once, and take(61) with map(60 - elapsed) emits 60, 59, …, 0 and then
        // completes, so the link stays disabled for about 60 seconds.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(countdownSeconds + 1)
                .map(elapsed -> countdownSeconds - elapsed)
                .compose(RxUtils.observableTransformer())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long second) {
                        // Shows the remaining seconds followed by the localized suffix text.
                        mBinding.mineModuleChangePwdRegainTv.setText(MessageFormat.format
                                ("{0}{1}", second, getResources().getString(R.string.mine_module_login_desc_check_sms_desc)));
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // Runs after 0 has been shown, restoring the resend label and enabling the
                        // link again.
                        mBinding.mineModuleChangePwdRegainTv.setText(R.string.mine_module_regain);
                        //设置倒计时结束之后的按钮样式
                        mBinding.mineModuleChangePwdRegainTv.setEnabled(true);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding the subscription to the composite disposable lets onSendCodeClick
                        // cancel it with clear().
                        getCompositeDisposable().add(d);
                    }
                });
    }

    /**
     * 处理发送短信验证码的事件
     */
    private void handleCountdownEvent(Boolean needTime) {
        // Only a true value starts the countdown; the view model posts true both on success and on
        // an ApiException with code 204.
        if (needTime) {
            //发送验证码成功后再启动倒计时
            startCountdown();
        }
    }

    /**
     * 处理需要验证的事件
     */
    private void handleHideKeyboardEvent(Boolean hideKeyboard) {
        if (hideKeyboard) {
            // Shown when SMS verification fails with code 401002.
            DialogHelper.showAuthExpiredDialog(mActivity);
        }
    }

    /**
     * 导航到输入新密码的页面
     */
    private void navigateToInputNewPwd(Bundle bundle) {
        // Navigation needs a non-null bundle and a MainPerActivity host; otherwise the event is
        // ignored.
        if (bundle != null && getActivity() instanceof MainPerActivity) {
            ((MainPerActivity) getActivity()).navigateWithAnim(R.id.entInputNewPwdUI, bundle);
        }
    }
}
