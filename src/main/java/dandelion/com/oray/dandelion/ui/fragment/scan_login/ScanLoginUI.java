/*
 * Shows a confirm-or-cancel screen for a login request, using the callback URL, redirect URL and
 * key that onCreate parses from the "data" JSON argument. Confirm passes the redirect URL and key
 * to ScanLoginViewModel.startLogin, and cancel passes the callback URL and key to cancelLogin.
 * Three one-shot events from the view model drive the outcome: a response whose code is 0 shows
 * success and goes back, a non-zero code opens the failure screen, and either error event goes
 * back. The IS_WEB_CONTROL_LOGIN_CODE flag chooses the description text.
 */
package dandelion.com.oray.dandelion.ui.fragment.scan_login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseMvvmPerFragment;
import dandelion.com.oray.dandelion.databinding.FragmentScanLoginBinding;

import eventbus.EventBusHelper;

import app.common.VpnStatus;

import app.common2.JsonUtils;
import app.common2.EventTracker;

public class ScanLoginUI extends BaseMvvmPerFragment<FragmentScanLoginBinding, ScanLoginViewModel> {
    public static final String TAG = ScanLoginUI.class.getSimpleName();
    public String callbackUrl;
    public String redirectUrl;
    public String loginKey;
    public boolean isWebControlLogin = false;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_scan_login;
    }

    @Override
    public int onBindVariableId() {
        return 3;
    }


    @Override
    public Class<ScanLoginViewModel> onBindViewModel() {
        return ScanLoginViewModel.class;
    }


    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        // The factory is a process-wide singleton, so every later view model is built with the
        // first Application passed in here.
        return ScanLoginViewModelFactory.getInstance(activity.getApplication());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView(View view) {
        // Moves the back button below the status bar by setting its top margin to the status bar
        // height. The cast requires the button's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams betaShowLayoutParams = (RelativeLayout.LayoutParams) binding.flBack.getLayoutParams();
        betaShowLayoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        binding.flBack.setLayoutParams(betaShowLayoutParams);
        binding.flBack.requestLayout();
        initListener();
        // Reads the flag set in onCreate. If it was never set, the default false selects the
        // Windows text.
        binding.tvLoginPlatformDesc.setText(isWebControlLogin ? R.string.authorization_login_for_web_control : R.string.authorization_login_windows);
    }

    @Override
    public void initViewObservable() {
        viewModel.getLoginSuccess().observe(this, this::handleLoginResult);
        viewModel.getApiError().observe(this, this::onLoginFailed);
        viewModel.getNetworkError().observe(this, this::onLoginError);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three strings stay null. Confirm then does nothing and cancel only
        // navigates back.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The "data" argument is one JSON string, and each field is read from it by key
            // through JsonUtils.
            String arguments = bundle.getString("data");
            callbackUrl = JsonUtils.parseResultString(arguments, "callback");
            redirectUrl = JsonUtils.parseResultString(arguments, "redirect");
            loginKey = JsonUtils.parseResultString(arguments, "key");
            isWebControlLogin = bundle.getBoolean("IS_WEB_CONTROL_LOGIN_CODE", false);
        }
    }

    /**
     * Handles the body of a finished confirm request, where the JSON code decides the branch. For
     * example, code 0 shows a toast, tracks the event, may post SCAN_LOGIN_SUCCESS and goes back.
     * Code 5 with message "expired" instead opens the failure screen with both values.
     */
    private void handleLoginResult(String result) {
        int code = JsonUtils.parseResultCode(result);
        String msg = JsonUtils.parseResultString(result, "message");
        LogUtils.e(TAG, "msg value = " + msg);
        if (code != 0) {
            navigateToFail(code, msg);
        } else {
            showToast(R.string.login_success);
            EventTracker.trackEvent("我的", "成功_授权登录");
            // notify only while the VPN service is running
            if (VpnStatus.isVpnWorkingFor("com.brivatia.vpnmanager.vpnservice.VpnEntservice", activity)) {
                EventBusHelper.getDefault().post("SCAN_LOGIN_SUCCESS");
            }
            navigationBack();
        }
    }

    /**
     * Receives apiError, which the view model sets when the token fetch or the confirm request
     * fails. It shows a failure toast before going back.
     */
    private void onLoginFailed(Throwable throwable) {
        LogUtils.i(TAG, throwable.getMessage());
        showToast(R.string.login_fail);
        navigationBack();
    }

    /**
     * Receives networkError, which the view model sets only when the cancel request fails. It goes
     * back without a toast.
     */
    private void onLoginError(Throwable throwable) {
        LogUtils.i(TAG, throwable.getMessage());
        navigationBack();
    }

    /**
     * A confirm tap does nothing when no redirect URL was parsed.
     */
    public final void redirectLogin() {
        if (TextUtils.isEmpty(redirectUrl)) return;
        viewModel.startLogin(redirectUrl, loginKey);
    }

    /**
     * Without a callback URL there is nothing to deny, so the screen just closes.
     */
    public final void callbackLogin() {
        if (TextUtils.isEmpty(callbackUrl)) {
            navigationBack();
            return;
        }
        viewModel.cancelLogin(callbackUrl, loginKey);
    }

    /**
     * Hands the server's code and message to the failure destination under the keys "code" and
     * "message".
     */
    public final void navigateToFail(int code, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("message", message);
        navigation(R.id.action_scanLogin_to_scanLoginFail, bundle);
    }

    @Override
    public void initListener() {
        // Each lambda forwards to a handler below that also reports the click for analytics.
        binding.flBack.setOnClickListener(view -> onBackClick(view));
        binding.btnCancel.setOnClickListener(view -> onCancelClick(view));
        binding.btnOk.setOnClickListener(view -> onConfirmClick(view));
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        navigationBack();
        // Records the close event after navigation has been requested.
        EventTracker.trackEvent("我的", "成功_关闭");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCancelClick(View view) {
        callbackLogin();
        EventTracker.trackEvent("我的", "成功_取消");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View view) {
        // The confirm tap has no event of its own; a successful login is tracked in
        // handleLoginResult.
        redirectLogin();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
