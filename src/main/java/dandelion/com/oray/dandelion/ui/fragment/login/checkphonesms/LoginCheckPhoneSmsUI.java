/*
 * Runs an SMS-code check step inside a login flow. Once the view is laid out, it opens a slide
 * captcha and passes the captcha token on to request an SMS code; when the code input is full, the
 * typed code is submitted. An 8-second handler message resets the get-code button if the captcha
 * never calls back, and each captcha callback removes that message first. Server replies come back
 * through the AccountView callbacks: code 204 starts a one-second countdown on the button, and
 * other error codes map to toasts or dialogs. Page results are forwarded through EmptyUiNavigator
 * with a jumpType, and closing is announced by an EventBus broadcast that carries the fragment
 * arguments.
 */
package dandelion.com.oray.dandelion.ui.fragment.login.checkphonesms;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.navigation.Navigation;

import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.JSONUtils;
import dandelion.com.oray.dandelion.utils.KeyboardUtils;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.bean.ChooseLoginAccountItem;
import dandelion.com.oray.dandelion.bean.FunctionPageResult;
import dandelion.com.oray.dandelion.databinding.FragmentForCheckLoginPhoneSmsBinding;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.widget.VerifyCodeInput;

import io.reactivex.Observable;
import io.reactivex.Observer;

import version.VersionInfo;

import io.reactivex.disposables.Disposable;

import event.EventBus;

import app.util.RxUtils;
import app.util.SpUtils;

import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dialog.DialogBuilder;
import app.dialog.DialogHelper;
import app.dialog.SlideCaptchaDialog;

import login.AccountView;
import login.LoginPresenter2;
import login.LoginViewHelper;

import app.common.UpgradeChecker;

import org.json.JSONException;
import org.json.JSONObject;

import callback.PageResultCallback;

import app.common2.AppUtils;
import app.common2.EmptyUiNavigator;
import app.common2.JsonUtils;
import app.common2.ViewClickUtils;
import app.common2.WebViewUtils;

/**
 * 跳转登录的发送验证码
 */
public class LoginCheckPhoneSmsUI extends BaseUIView<LoginPresenter2, AccountView> implements AccountView {

    /**
     * Message id for the captcha timeout fallback. requestSmsCode posts it, and each captcha
     * callback and onDestroy removes it.
     */
    private static final int COUNT_DOWN_WHAT = 120;
    public FragmentForCheckLoginPhoneSmsBinding binding;

    public String loginPhone;
    /**
     * Subscription of the running countdown, kept so that resetCountdown and onDestroyView can
     * dispose it.
     */
    public Disposable disposable;
    /**
     * Countdown length in seconds. startCountdown emits countdownSeconds + 1 values, and
     * resetCountdown sets it back to 60.
     */
    public int countdownSeconds = 60;
    public Handler handler;
    /**
     * Slide captcha dialog, created on the first requestSmsCode and reloaded on later calls
     * instead of being rebuilt.
     */
    public SlideCaptchaDialog countDownHelper;
    /**
     * Sub-page selector (0, 1 or 2). onResult writes it, and its success callback reads it back to
     * decide what follows.
     */
    public int jumpType;

    /**
     * Each callback first removes the pending timeout message, so the delayed resetCountdown
     * cannot overwrite the button once a captcha result has arrived.
     */
    public SlideCaptchaDialog.SlideCaptchaCallback timerListener = new SlideCaptchaDialog.SlideCaptchaCallback() {

        @Override
        public void onVerified(String token) {
            handler.removeMessages(COUNT_DOWN_WHAT);
            // The verified token is what authorises the SMS send.
            sendSmsCode(token);
        }

        @Override
        public void onRetry() {
            handler.removeMessages(COUNT_DOWN_WHAT);
            // Retry shows the same dialog again. The timeout is not posted again here, so the
            // button stays disabled until another callback arrives.
            countDownHelper.show();
        }

        @Override
        public void onSslError() {
            handler.removeMessages(COUNT_DOWN_WHAT);
            // After an SSL error the button is re-enabled with the regain text, so the user can
            // start again.
            resetGetSmsButton();
        }
    };

    public static LoginCheckPhoneSmsUI newInstance(Bundle bundle) {
        LoginCheckPhoneSmsUI loginCheckPhoneSmsUI = new LoginCheckPhoneSmsUI();
        loginCheckPhoneSmsUI.setArguments(bundle);
        return loginCheckPhoneSmsUI;
    }

    @Override
    public LoginPresenter2 createPresenter() {
        return new LoginPresenter2();
    }

    @Override
    public AccountView getContract() {
        return this;
    }

    @Override
    public void initView(View view) {
        // Binds to the already inflated view; every later method reaches widgets through this
        // binding.
        binding = FragmentForCheckLoginPhoneSmsBinding.bind(view);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.backImage.getLayoutParams();
        // Pushes the back button below the status bar, which setStatusBar makes transparent.
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        binding.backImage.setLayoutParams(layoutParams);
        binding.backImage.requestLayout();
        binding.backImage.setOnClickListener(this::onBackClick);
        Bundle bundle = getArguments();
        // The fragment must be created with arguments, because getArguments is dereferenced
        // directly. The phone number is read from LOGIN_PHONE_KEY and reused in every request
        // below.
        loginPhone = bundle.getString("LOGIN_PHONE_KEY");
        String text = getString(R.string.check_login_sms_desc) + loginPhone;
        binding.inputPhoneText.setText(text);
        binding.input.setOnVerifyCodeChangedListener(new VerifyCodeInput.OnVerifyCodeChangedListener() {
            @Override
            public void onInputCompleted(CharSequence s) {
                // The code is submitted as soon as the input reports it is complete; there is no
                // confirm button.
                verifyCode(s.toString());
            }

            @Override
            public void onCodeChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // The debounced listener acts only when the clicked view id is R.id.tv_get_sms; see
        // onGetSmsClick.
        ViewClickUtils.setDebouncedClickListener(this::onGetSmsClick, binding.smsText);
        // The handler runs on the looper of the thread calling initView. It exists only to turn
        // the delayed COUNT_DOWN_WHAT message into resetCountdown.
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // 滑动验证超时未回调时重置获取验证码按钮
                if (msg.what == COUNT_DOWN_WHAT) {
                    resetCountdown();
                }
            }
        };
        // Posted to the view's queue, so the first captcha request, the focus and the soft
        // keyboard run after initView returns.
        mView.post(this::focusCodeInput);
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onGetSmsClick(View v) {
        if (v.getId() == R.id.tv_get_sms) {
            requestSmsCode();
        }
    }

    private void focusCodeInput() {
        // The first captcha opens automatically on entry, without a click.
        requestSmsCode();
        binding.input.requestFocus();
        KeyboardUtils.showSoftInput(binding.input);
    }

    /**
     * 验证验证码
     */
    public final void verifyCode(String code) {
        // The loading indicator stays on until a later callback calls showLoading(false), for
        // example handleLoginError or onReset.
        showLoading(true);
        presenter.getContractView().showLoginInfo(loginPhone, null, code, true);
    }

    /**
     * 重置按钮
     */
    public final void resetGetSmsButton() {
        binding.smsText.setEnabled(true);
        binding.smsText.setText(R.string.regain);
    }

    public final void requestSmsCode() {
        // The dialog is built once with timerListener. Later calls reload it, so the callbacks and
        // the handler message stay the same.
        if (countDownHelper == null) {
            countDownHelper = new SlideCaptchaDialog(activity, timerListener);
        } else {
            countDownHelper.reload();
        }
        // Disables the button and shows waiting text while the captcha is open. If no callback
        // removes the message within 8000 ms, the handler calls resetCountdown.
        binding.smsText.setEnabled(false);
        binding.smsText.setText(R.string.register_page_get_h5_token_desc);
        handler.sendEmptyMessageDelayed(COUNT_DOWN_WHAT, 8000);
    }

    /**
     * 根据验证token发短信
     */
    public final void sendSmsCode(String token) {
        // When offline, re-enables the button and returns.
        if (!isNetworkConnected()) {
            resetGetSmsButton();
            return;
        }
        String message = getString(R.string.login_page_check_sms_send_sms);
        // Shows the sending text as a loading toast while the request is in flight.
        showToastLoadingWithText(message, true);
        binding.smsText.setEnabled(false);
        // Clears any typed code, so an old code is not kept beside the new SMS.
        binding.input.setText("");
        // The phone number and captcha token are handed to the contract view's showAccountError,
        // which is the call that requests the SMS.
        presenter.getContractView().showAccountError(loginPhone, token);
    }

    @Override
    public void showPhone(String s) {
        // A vpnstatus of 2 hides the loading indicator and shows the server-forbid dialog, whose
        // button opens the server_forbid page. Any other value closes this step through
        // setVisible, which broadcasts a success result.
        int vpnstatus = UserInfoController.getInstance().getUserInfo().getVpnstatus();
        if (vpnstatus == 2) {
            showLoading(false);
            new DialogBuilder(activity, R.layout.dialog_base_title)
                    .setTitle(R.string.account_server_forbid)
                    .setPositiveButton(R.string.connect_manager, this::onServerForbidConfirm)
                    .show();
        } else {
            setVisible(false);
        }
    }

    @Override
    public void showAccount(String s) {
        // An empty reply does nothing. Malformed JSON is only printed, so no dialog appears.
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                jsonObject.optString("account");
                String clientName = jsonObject.optString("client_name");
                String token = jsonObject.optString("token");
                // The message wraps client_name between two strings. The token is captured and
                // used only if the user confirms in the countdown dialog.
                String message = getString(R.string.dialog_change_device_desc_1) + clientName
                        + getString(R.string.dialog_change_device_desc_2);
                DialogHelper.showCountdownConfirmDialog(activity, message, v -> onChangeDeviceClick(token, v));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void onChangeDeviceClick(String token, View v) {
        // Only the tv_ok id starts the login with the captured token; clicks with any other id are
        // ignored.
        if (v.getId() == R.id.tv_ok) {
            presenter.startLogin(token);
        }
    }

    @Override
    public void showEmailTip(String email) {
        LoginViewHelper.showMessage(this, email);
    }

    @Override
    public void showSmsTip(String s) {

    }

    @Override
    public void setStatus(int status) {
        // The status value is ignored; any status just reports that login has finished.
        presenter.getContractView().onLoginFinished();
    }

    @SensorsDataInstrumented
    private void onServerForbidConfirm(DialogInterface dialog, int which) {
        WebViewUtils.redirectUrlInside("server_forbid", mView);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }


    @Override
    public void onPending() {
    }

    @Override
    public void onComplete2() {
        // Synchronously turns off the auto-login preference. handleLoginError and onReset both end
        // with this call.
        SpUtils.putBooleanSync("intent_setting_auto_login", false, activity);
    }

    public static void onNoOpClick(View v) {

    }

    @Override
    public void setEnabled(boolean needShowDedicatedIP) {
        // Shows the bad-client dialog with a no-op click handler. handleLoginError passes true for
        // 426001 and false for 426002.
        DialogHelper.showBadClientDialog(activity, needShowDedicatedIP, LoginCheckPhoneSmsUI::onNoOpClick);
    }

    @Override
    public void showRegisterError(ApiException e) {
        showLoading(false);
        // A 204 code counts as a successful send: a toast, the countdown, and focus back on the
        // input. Any other code resets the button and maps the "error" field of the message to a
        // toast.
        if (e.getCode() == 204) {
            showToast(R.string.get_phone_captcha_ok);
            startCountdown();
            binding.input.requestFocus();
        } else {
            resetCountdown();
            String errorMsg = JSONUtils.parseJsonString(e.getMessage(), "error");
            // Virtual and invalid mobile numbers get the same toast as the fallback branch; only
            // frequent_requests has its own message.
            if ("shield/is_virtual_mobile".equals(errorMsg) || "shield/invalid_mobile".equals(errorMsg)) {
                showToast(R.string.regist_error_6003);
            } else if ("shield/frequent_requests".equals(errorMsg)) {
                showToast(R.string.regist_error_6001);
            } else {
                showToast(R.string.regist_error_6003);
            }
        }
    }

    @SensorsDataInstrumented
    private void onUnbindRegisterConfirm(String phone, DialogInterface dialog, int which) {
        showLoading(true);
        // Loading stays on while the phone number from the unbind dialog is passed to the contract
        // view's showToast3.
        presenter.getContractView().showToast3(phone);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_check_login_phone_sms;
    }


    @Override
    public void onApiFailure(ApiException e) {
        handleLoginError(e);
    }

    /**
     * A null or empty list shows nothing. The list is untyped, as returned by
     * DialogHelper.parseLoginAccounts.
     */
    private void showChooseAccountDialog(boolean orayAccount, List parsedResult) throws Exception {
        if (parsedResult == null || parsedResult.isEmpty()) {
            return;
        }
        DialogHelper.showChooseLoginAccountDialog(parsedResult, activity, orayAccount, item -> {
            onAccountChosen(item);
        });
    }

    private void onAccountChosen(ChooseLoginAccountItem item) {
        // A null item, or any accountType other than "oray", requests the code with false.
        presenter.requestVerifyCode(item != null && "oray".equals(item.accountType));
    }

    public final void handleLoginError(ApiException e) {
        // The loading indicator is hidden and the code input cleared before the switch, so every
        // error code below starts from an empty input.
        showLoading(false);
        int code = e.getCode();
        binding.input.setText("");
        switch (code) {
            case 400015:
                AppUtils.showToastResource(2, R.string.change_pass_wrong_params, binding.getRoot(), activity);
                break;
            case 400016:
                AppUtils.showToastResource(2, R.string.login_desc_lack_params_error, binding.getRoot(), activity);
                break;
            case 400024:
                AppUtils.showToastResource(2, R.string.authen_code_error, binding.getRoot(), activity);
                break;
            case 400025:
                AppUtils.showToastResource(2, R.string.phone_sms_login_code_invalid, binding.getRoot(), activity);
                break;
            case 400026:
                AppUtils.showToastResource(2, R.string.please_get_authen_captcha, binding.getRoot(), activity);
                break;
            case 400035:
                DialogHelper.showMemberLackDialog(activity);
                break;
            case 400047:
                AppUtils.showToastResource(2, R.string.mobile_unbinded, binding.getRoot(), activity);
                break;
            case 400057:
                String bindMsg = e.getMessage();
                // The vpnid field is pulled from the error message and formatted into the
                // bound-VPN dialog.
                String vpnId = JsonUtils.parseResultString(bindMsg, "vpnid");
                showVpnBoundDialog(vpnId);
                break;
            case 400109:
                String unbindMsg = e.getMessage();
                // The message is parsed as JSON for its "mobile" field. An empty message or a
                // parse failure shows no dialog.
                if (!TextUtils.isEmpty(unbindMsg)) {
                    try {
                        JSONObject jsonObject = new JSONObject(unbindMsg);
                        String phone = jsonObject.optString("mobile");
                        showUnbindDialog(phone);
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
                break;
            case 403010:
                showToast(R.string.server_member_forbid);
                break;
            case 403024:
                DialogHelper.showEntUserDialog(activity, null);
                break;
            case 404008:
                AppUtils.showToastResource(2, R.string.no_vpnid, binding.getRoot(), activity);
                break;
            case 404033:
                showToast(R.string.login_page_error_unfind_phone_number);
                break;
            case 409001:
            case 409002:
                // Both codes take the same path; only the boolean passed to the account chooser
                // differs, true for 409001.
                boolean orayAccount = code == 409001;
                String msg = e.getMessage();
                if (!TextUtils.isEmpty(msg)) {
                    // The account list is parsed inside fromCallable and scheduled by
                    // RxUtils.observableTransformer. Parse errors go to logParseError and show no
                    // dialog.
                    Observable.fromCallable(() -> parseChooseAccounts(msg))
                            .compose(RxUtils.observableTransformer())
                            .subscribe(it -> showChooseAccountDialog(orayAccount, it), LoginCheckPhoneSmsUI::logParseError);
                }
                break;
            case 426001:
                // The same setEnabled override shows the bad-client dialog, with true here and
                // false for 426002.
                setEnabled(true);
                break;
            case 426002:
                setEnabled(false);
                break;
            case 426004:
            case 426005:
                showUnsupportedLoginDialog(getString(R.string.login_page_error_unsupport_login_style));
                break;
            case 429001:
                AppUtils.showToastResource(2, R.string.request_too_much, binding.getRoot(), activity);
                break;
            default:
                AppUtils.showToastResource(2, R.string.connect_server_error, binding.getRoot(), activity);
                break;
        }
        // Runs after every branch, including the default one, so each login error clears the
        // auto-login preference.
        onComplete2();
    }


    public void showUnsupportedLoginDialog(String message) {
        new DialogBuilder(activity, R.layout.dialog_base_positive_msg)
                .setTitle(R.string.cosy_tip)
                .setMessage(message)
                .setDismissButton(R.string.dialog_positive_ok_desc)
                .show();
    }

    public final void showUnbindDialog(String phone) {
        new DialogBuilder(activity, R.layout.dialog_base_msg)
                .setTitle(R.string.login_page_error_unband_oray_account)
                .setMessage(R.string.login_page_error_phone_unbind_oray_account_desc)
                .setPositiveButton(R.string.login_page_error_wechat_unbind_register_new_account, (dialog, which) -> onUnbindRegisterConfirm(phone, dialog, which))
                .setDismissButton(R.string.login_page_error_wechat_unbind_cancel_register)
                .show();
    }

    public final void showVpnBoundDialog(String vpnId) {
        // The vpnId is inserted into the vpn_bind_already format string.
        String message = getString(R.string.vpn_bind_already, vpnId);
        new DialogBuilder(activity, R.layout.dialog_vpn_mac_error)
                .setTitle(R.string.login_fail)
                .setMessage(message)
                .setDismissButton(R.string.OK)
                .show();
    }

    public final void startCountdown() {
        // Emits 0, 1, 2 … once per second, takes countdownSeconds + 1 values and maps each to
        // countdownSeconds minus the tick. With 60, the button shows 60 down to 0 over about a
        // minute, and onComplete then restores the regain text and enables it.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(countdownSeconds + 1)
                .map(this::remainingSeconds)
                .compose(RxUtils.observableTransformer())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so that resetCountdown or onDestroyView can stop the ticks before
                        // they touch the binding.
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long second) {
                        binding.smsText.setText(MessageFormat.format("{0}{1}", second, getString(R.string.change_pwd_get_sms_unit)));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // The button stays disabled for the whole countdown and is enabled again
                        // only here or in resetCountdown.
                        binding.smsText.setText(activity.getResources().getString(R.string.regain));
                        binding.smsText.setEnabled(true);
                    }
                });
    }

    public final void resetCountdown() {
        // Puts the length back to 60, shows the get-captcha text, enables the button and disposes
        // any running countdown. This runs on the handler timeout and on each non-204 send result.
        countdownSeconds = 60;
        binding.smsText.setText(activity.getResources().getString(R.string.get_captcha));
        binding.smsText.setEnabled(true);
        RxUtils.disposeAll(disposable);
    }

    @Override
    public void onResult(int fromFramentId, Bundle bundle) {
        // The id only selects the sub-page; jumpType is set before the bundle is forwarded. An id
        // that matches none of the three keeps the previous jumpType. The bundle is written to, so
        // it must not be null.
        if (fromFramentId == R.id.action_to_auth_login) {
            jumpType = 0;
        } else if (fromFramentId == R.id.to_account_safe) {
            jumpType = 1;
        } else if (fromFramentId == R.id.to_account_check_token) {
            jumpType = 2;
        }
        bundle.putInt("KEY_REPLACE_PAGE_TYPE", jumpType);
        // Both outcomes pass the result's full-loading flag to the hosting activity.
        EmptyUiNavigator.getInstance().navigateToEmptyUi(Navigation.findNavController(mView), bundle, new PageResultCallback() {
            @Override
            public void onFailure(FunctionPageResult emptyFunctionResult) {
                setFullLoading(emptyFunctionResult.isNeedShowFullLoading());
            }

            @Override
            public void onSuccess(FunctionPageResult emptyFunctionResult) {
                setFullLoading(emptyFunctionResult.isNeedShowFullLoading());
                LogUtils.e("---","on success jump");
                // On success with jumpType 1, params[0] is the account and params[1] the bind auth
                // string. They are packed with CHECK_TYPE_KEY 1 and fed back into onResult under
                // to_account_check_token, which sets jumpType to 2 and opens the next sub-page.
                if (jumpType == 1) {
                    String account = (String) emptyFunctionResult.getParams()[0];
                    String bindAuthString = (String) emptyFunctionResult.getParams()[1];
                    Bundle bundle = new Bundle();
                    bundle.putInt("CHECK_TYPE_KEY", 1);
                    bundle.putString("account", account);
                    bundle.putString("bind_authstring", bindAuthString);
                    onResult(R.id.to_account_check_token, bundle);
                } else if (jumpType == 2) {
                    // A success with jumpType 2 cancels the presenter's pending requests; a
                    // success with jumpType 0 does nothing more.
                    presenter.cancelRequests();
                }
            }
        });
    }

    public final void setFullLoading(boolean needShowFullLoading) {
        // Only MainPerActivity can show the full-screen loading; under any other host this does
        // nothing.
        if (getActivity() instanceof MainPerActivity) {
            ((MainPerActivity) getActivity()).showLoading(needShowFullLoading);
        }
    }

    public static void logParseError(Throwable throwable) throws Exception {
        // Used as the error handler of the account-list parse; it only logs the message.
        LogUtils.e(BasePerFragment.TAG, "parse multi login account failure for " + throwable.getMessage());
    }

    public static List parseChooseAccounts(String json) throws Exception {
        return DialogHelper.parseLoginAccounts(json);
    }

    private Long remainingSeconds(Long second) throws Exception {
        // Turns a tick into the seconds left: with countdownSeconds at 60, tick 15 gives 45 and
        // tick 60 gives 0.
        return countdownSeconds - second;
    }

    @Override
    public void setVisible(boolean visible) {
        // The visible flag is ignored. The broadcast carries (true, true) plus the arguments,
        // while onBackPressed sends (false, false) on the same channel.
        EventBus.post("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK", new FunctionPageResult(true, true, getArguments()));
    }

    @Override
    public void onBackPressed() {
        EventBus.post("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK", new FunctionPageResult(false, false, getArguments()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initView created the handler.
        if (handler != null) {
            handler.removeMessages(COUNT_DOWN_WHAT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposed with the view, because each tick and the completion write to the binding.
        RxUtils.disposeAll(disposable);
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(activity, Color.TRANSPARENT);
        // Dark status bar icons are set only when BuildConfig.hasM() is true.
        if (BuildConfig.hasM()) {
            StatusBarUtil.setLightMode(activity);
        }
    }

    @Override
    public void onReset() {
        // Clears loading and the auto-login preference first, then checks for a stored
        // forbidden-version record.
        showLoading(false);
        onComplete2();
        // An empty stored value means no dialog. A JSON parse failure is printed, and no dialog is
        // shown.
        String versionForbiddenJson = SpUtils.getString2("KEY_VERSION_FORBIDDEN_JSON_DATA", "");
        if (!TextUtils.isEmpty(versionForbiddenJson)) {
            VersionInfo versionInfo = new VersionInfo();
            try {
                JSONObject jsonObject = new JSONObject(versionForbiddenJson);
                versionInfo.parse(jsonObject);
                DialogHelper.showForbiddenVersionDialog(activity, versionInfo, v -> onVersionForbiddenClick(versionInfo, v));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void onVersionForbiddenClick(VersionInfo versionInfo, View v) {
        // The tv_operate button checks for an upgrade when isUpgradeRequired is true, and
        // otherwise opens the version's URL. Any other click in the dialog finishes the activity.
        if (v.getId() == R.id.tv_operate) {
            if (versionInfo.isUpgradeRequired()) {
                UpgradeChecker.checkUpgradeFromResponse(activity, "6.17.0");
            } else {
                String downLoadUrl = versionInfo.getUrl();
                WebViewUtils.redirectUrl(downLoadUrl, activity);
            }
        } else {
            activity.finish();
        }

    }


}
