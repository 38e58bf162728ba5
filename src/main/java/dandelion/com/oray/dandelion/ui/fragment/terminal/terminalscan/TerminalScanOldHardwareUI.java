/*
 * Lets the user verify an already-known hardware unit before binding it, either by typing a
 * six-character MAC value or, only when the unit is flagged as initialised, by typing its
 * password. navigateToOldHardware packs the serial number and init flag into a Bundle, and
 * initView reads them back to decide which tabs to show. submitBind checks the input and calls
 * BindUtils.startBind; its callbacks clear the submitting flag and loading state, then show a
 * toast or dialog, or post a result on the event bus. Back presses and view destruction close the
 * help popup and dispose any pending request.
 */
package dandelion.com.oray.dandelion.ui.fragment.terminal.terminalscan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.navigation.NavController;

import app.bind.BindCallback;
import app.bind.BindUtils;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.bean.FunctionPageResult;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import io.reactivex.disposables.Disposable;

import event.EventBus;

import callback.PageResultCallback;

import app.popup.MacDescPopupWindow;

import app.dialog.DialogHelper;

import app.common2.LoginUtils;
import app.common2.UiUtils;
import app.common2.EmptyUiNavigator;
import app.common2.ScreenUtils;

/**
 * 旧硬件验证（MAC 或密码）后绑定
 */

public class TerminalScanOldHardwareUI extends BasePerFragment  {
    /**
     * Argument keys written by navigateToOldHardware and read back in initView, so both sides must
     * use the same constants.
     */
    public static final String KEY_OLD_HARDWARE_SN = "KEY_OLD_HARDWARE_SN";
    public static final String KEY_OLD_HARDWARE_IS_INIT = "KEY_OLD_HARDWARE_IS_INIT";
    private TextView macDescView;
    private EditText macInput;
    //密码输入框
    private EditText passwordInput;
    //验证方式 ： MAC验证  密码验证
    private TextView verifyByMacView;
    private TextView verifyByPasswordView;
    private View macLayout;
    private View passwordLayout;
    /**
     * Set when a bind request starts and cleared by most callbacks, back press and onDestroyView;
     * while true, further taps on complete are ignored.
     */
    private boolean submitting;
    /**
     * Handle of the bind request in flight, disposed before a new request, on back press and when
     * the view is destroyed.
     */
    private Disposable requestDisposable;
    //MAC 地址描述弹出框
    private MacDescPopupWindow helpPopup;
    /***
     * 0:密码  1:MAC
     */
    private int verifyMode = 1;

    /**
     * Serial number from the arguments; submitBind refuses to run while it is null or empty.
     */
    private String serialNumber;

    public static TerminalScanOldHardwareUI newInstance(Bundle bundle) {
        TerminalScanOldHardwareUI ui = new TerminalScanOldHardwareUI();
        ui.setArguments(bundle);
        return ui;
    }

    /**
     * Opens this page inside the shared empty container page, passing a fixed page-type value with
     * the serial number and init flag; callback receives the page result.
     */
    public static void navigateToOldHardware(NavController baseNavController, String sn, boolean isInit,
                                             PageResultCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_REPLACE_PAGE_TYPE", 12);
        bundle.putString(KEY_OLD_HARDWARE_SN, sn);
        bundle.putBoolean(KEY_OLD_HARDWARE_IS_INIT, isInit);
        EmptyUiNavigator.getInstance().navigateToEmptyUi(baseNavController, bundle, callback);
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_terminal_scan_old_hardware;
    }

    @Override
    public void initView(View rootView) {
        passwordLayout = mView.findViewById(R.id.layout_verify_by_password);
        macLayout = mView.findViewById(R.id.layout_verify_by_mac);

        verifyByMacView = mView.findViewById(R.id.tv_verify_by_mac);
        verifyByPasswordView = mView.findViewById(R.id.tv_verify_by_password);
        macDescView = mView.findViewById(R.id.tv_mac_desc);

        macInput = mView.findViewById(R.id.et_input_mac);
        passwordInput = mView.findViewById(R.id.et_input_password);

        // Defaults to false, so with no arguments the password tab stays hidden and only MAC
        // verification is possible.
        boolean mIsInit = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            //已启动 才可用 密码登录
            mIsInit = bundle.getBoolean(KEY_OLD_HARDWARE_IS_INIT, false);
            serialNumber = bundle.getString(KEY_OLD_HARDWARE_SN);
        }
        // An uninitialised unit gets no click listener on the password tab, so verifyMode can
        // never become 0 for it.
        if (!mIsInit) {
            verifyByPasswordView.setVisibility(View.GONE);
        } else {
            verifyByPasswordView.setVisibility(View.VISIBLE);
            verifyByPasswordView.setOnClickListener(this::onPasswordTabClick);
        }

        mView.findViewById(R.id.img_back).setOnClickListener(this::onBackClick);
        mView.findViewById(R.id.tv_complete).setOnClickListener(this::onCompleteClick);
        verifyByMacView.setOnClickListener(this::onMacTabClick);
        macDescView.setOnClickListener(this::onMacDescClick);

        // Needed once at start because setVerifyMode returns early when the mode is unchanged, so
        // the default mode 1 would otherwise never apply its layouts.
        updateVerifyModeViews();
    }

    /**
     * Acts as a toggle: a tap while the popup is showing only closes it, and a tap while it is
     * closed opens it.
     */
    private void onMacDescClick(View view) {
        if (!dismissHelpPopup()) {
            showHelpPopup();
        }
    }

    /**
     * Each touch-down outside macDescView closes the help popup.
     */
    @Override
    public void handleActionDownEvent(MotionEvent ev) {
        super.handleActionDownEvent(ev);
        ScreenUtils.checkOutsideTouch(ev, macDescView, this::dismissHelpPopup);
    }

    /**
     * A first back press only closes an open help popup. A later one cancels the pending request
     * and reports the page as closed without a result.
     */
    @Override
    public void onBackPressed() {
        if (dismissHelpPopup()) {
            return;
        }
        submitting = false;
        setActivityLoading(false);
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        EventBus.post("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK", new FunctionPageResult(false, false, getArguments()));
    }

    @Override
    public void setStatusBar() {
        setTranslucentTop();
        setLightMode(R.color.bg_normal_color);
    }

    private void onMacTabClick(View view) {
        setVerifyMode(1);
    }

    private void onPasswordTabClick(View view) {
        setVerifyMode(0);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onCompleteClick(View view) {
        submitBind();
    }

    /**
     * Loading is shown only when hosted by MainPerActivity; under any other activity this does
     * nothing.
     */
    private void setActivityLoading(boolean loading) {
        if (activity instanceof MainPerActivity) {
            ((MainPerActivity) activity).showLoading(loading);
        }
    }

    /**
     * Checks run in this order: duplicate submit, missing serial, then the input for the current
     * mode. Each failing check shows its toast and returns before any loading state is set.
     */
    private void submitBind() {
        if (submitting) {
            return;
        }
        if (TextUtils.isEmpty(serialNumber)) {
            showToast(R.string.connect_server_error);
            return;
        }
        boolean macVerify = verifyMode == 1;
        String macValue = macInput.getText().toString().trim();
        // Unlike the MAC value, the password is not trimmed, so leading or trailing spaces are
        // sent as typed.
        String passwordValue = passwordInput.getText().toString();
        if (macVerify) {
            // The trimmed MAC text must be exactly six characters: "A1B2C3" passes, while "A1B2C"
            // or "A1B2C3D" shows the hint toast.
            if (TextUtils.isEmpty(macValue) || macValue.length() != 6) {
                showToast(R.string.terminal_add_check_input_mac_hint);
                return;
            }
        } else {
            if (TextUtils.isEmpty(passwordValue)) {
                showToast(R.string.please_input_password);
                return;
            }
        }
        submitting = true;
        setActivityLoading(true);

        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        // Exactly one credential is non-null: the MAC value in mode 1, the password in mode 0.
        requestDisposable = BindUtils.startBind(serialNumber, macVerify ? macValue : null, macVerify ? null : passwordValue, new BindCallback() {
            // Shows the success toast only while LoginUtils.wechatBound is false.
            @Override
            public void onSuccess() {
                if (!LoginUtils.wechatBound) {
                    showToast(R.string.terminal_bind_success_desc);
                }
            }

            // Shows a single-button dialog; closing it posts the positive result through
            // onDialogCancelClick.
            @Override
            public void onForceBind() {
                submitting = false;
                setActivityLoading(false);
                DialogHelper.showCancelableSingleDialog(activity, getString(R.string.network_control_join_net_failure_title), getString(R.string.network_control_join_net_failure_desc_for_x1),
                        getString(R.string.OK), false, view -> onDialogCancelClick(view));
            }

            // Posts the positive result so the caller's callback learns the page finished.
            @Override
            public void onFailure() {
                submitting = false;
                setActivityLoading(false);
                sendBackResult();
            }

            @Override
            public void onError(int errorCode, String message, int errorMsgResId) {
                submitting = false;
                setActivityLoading(false);
                // For this one code, a two-button dialog shows the server message or the fallback
                // resource text, and its confirm button leads to the upgrade page. Every other
                // code shows a toast, preferring the server message over errorMsgResId.
                if (errorCode == 403027) {
                    String desc = !TextUtils.isEmpty(message) ? message : getString(errorMsgResId);
                    DialogHelper.showDoubleDialog(activity, getString(R.string.g_dialog_title), desc, getString(R.string.cancel), getString(R.string.home_has_more_positive_desc), false, view -> onDialogOkClick(view));
                } else {
                    if (TextUtils.isEmpty(message)) {
                        showToast(errorMsgResId);
                    } else {
                        showToast(message);
                    }
                }
            }

            // Only the tv_ok button opens the upgrade page; cancel just closes the dialog.
            private void onDialogOkClick(View view) {
                if (view.getId() == R.id.tv_ok) {
                    UiUtils.openUpgradePage(activity);
                }
            }

            private void onDialogCancelClick(View view) {
                sendBackResult();
            }
        });
    }

    /**
     * Returning early on an unchanged mode skips redundant visibility updates when the current tab
     * is tapped again.
     */
    private void setVerifyMode(int mode) {
        if (verifyMode == mode) {
            return;
        }
        verifyMode = mode;
        updateVerifyModeViews();
    }

    private void updateVerifyModeViews() {
        boolean macMode = verifyMode == 1;
        macLayout.setVisibility(macMode ? View.VISIBLE : View.GONE);
        passwordLayout.setVisibility(macMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Differs from the back-press post only in its first flag, true here and false there, which
     * tells the receiver whether the page finished with a result.
     */
    private void sendBackResult() {
        EventBus.post("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK", new FunctionPageResult(true, false, getArguments()));
    }

    /**
     * Disposing the request here stops callbacks from touching the destroyed views. The popup is
     * dismissed and dropped so it does not outlive the view.
     */
    @Override
    public void onDestroyView() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        requestDisposable = null;
        submitting = false;
        if (helpPopup != null && helpPopup.isShowing()) {
            helpPopup.dismiss();
        }
        helpPopup = null;
        super.onDestroyView();
    }

    /**
     * Creates the popup on first use and reuses it, showing it 5 dp below macDescView after
     * converting density units to pixels.
     */
    private void showHelpPopup() {
        if (helpPopup == null) {
            helpPopup = new MacDescPopupWindow(activity, mView, false);
        }
        helpPopup.showAsDropDown(macDescView, 0, UiUtils.densityToPx(activity, 5.0F));
    }

    /**
     * Returns true only if a visible popup was dismissed, which lets callers treat the event as
     * consumed.
     */
    private boolean dismissHelpPopup() {
        if (helpPopup != null && helpPopup.isShowing()) {
            helpPopup.dismiss();
            return true;
        }
        return false;
    }
}
