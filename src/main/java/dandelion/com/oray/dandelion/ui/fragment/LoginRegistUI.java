/*
 * Entry fragment offering login and registration. It slides its panel into view and, after the
 * slide, shows a user-policy consent popup until the user accepts. Acceptance is stored under
 * REQUEST_POLICY_PERMISSION and starts the third-party SDK setup. When BuildConfig.hasM() is true
 * it also shows a permission popup, and dismissing that popup may trigger auto-login.
 * onActivityCreated goes straight to login when the policy is accepted and auto-login is on.
 * onResume shows the popup again, shows an untrusted-client dialog once, and redirects when an
 * account switch is pending.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.commonui.popup.UserPolicyPermissionPopup;

import app.common2.PrefsUtil;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;

import dandelion.com.oray.dandelion.databinding.LoginRegisterBinding;

import app.common.AppInitializer;
import app.common2.EventTracker;
import app.common2.LoginUtils;
import app.common2.WebViewUtils;
import app.dialog.DialogBuilder;
import app.dialog.DialogHelper;
import app.popup.RequestPermissionPopup;

public class LoginRegistUI extends BasePerFragment {
    public LoginRegisterBinding binding;
    /**
     * Time of the last back press, used by the double-press exit in onBackPressed.
     */
    public long lastBackPressTime;
    public boolean autoLogin;
    public RequestPermissionPopup policyDialog;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_login_register;
    }

    @Override
    public void initView(View view) {
        // Binds to the base class's mView rather than the view parameter.
        binding = LoginRegisterBinding.bind(mView);
        initListener();
    }

    @Override
    public void initListener() {
        binding.btnLogin.setOnClickListener(view -> onLoginClick(view));
        binding.btnRegister.setOnClickListener(view -> onRegisterClick(view));
    }

    @Override
    public void initData() {
        animateLoginPanel();
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Two presses within 1000 ms exit. A press at t=0 shows the toast; one at t=800 finishes
        // the activity; one at t=1500 shows the toast again and resets the time.
        if (currentTime - lastBackPressTime > 1000) {
            showToast(R.string.exit_tip);
            lastBackPressTime = currentTime;
        } else {
            mActivity.finish();
        }
    }

    @Override
    public void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.setColor(mActivity, getResources().getColor(R.color.bg_colorPrimary_default), 0);
    }

    private void onLoginClick(View view) {
        navigation(R.id.action_loginRegister_to_login);
        EventTracker.onEvent("初始界面", "初始界面_登录");
    }

    private void onRegisterClick(View view) {
        navigation(R.id.action_loginRegister_to_registGuide);
        EventTracker.onEvent("初始界面", "初始界面_注册");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both flags come from preferences and must be true to skip ahead; otherwise the consent
        // flow decides what happens next.
        autoLogin = PrefsUtil.getBoolean("intent_setting_auto_login", false, mActivity);
        policyAccepted = PrefsUtil.getBoolean("REQUEST_POLICY_PERMISSION", false, mActivity);
        if (policyAccepted && autoLogin) {
            navigation(R.id.login);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // policyPopup exists only after initPolicyPopup has run at the end of the slide-in, so a
        // resume before that does nothing. Later resumes show the popup again while the policy is
        // unaccepted.
        if (!policyAccepted && policyPopup != null)
            showPolicyPopup();
        if (PrefsUtil.readBoolean("KEY_SHOW_UNTRUST_DIALOG", false)) {
            // The flag is cleared before the dialog is posted, so the dialog appears once per set
            // flag, 500 ms after resume.
            PrefsUtil.putBoolean("KEY_SHOW_UNTRUST_DIALOG", false, mActivity);
            mView.postDelayed(() -> {
                showUntrustTip();
            }, 500);
        }
        // Checked on every resume, so the user is sent to login as long as switchAccountBundle
        // stays non-null.
        if (LoginUtils.switchAccountBundle != null)
            navigation(R.id.action_loginRegister_to_login);
    }

    private void showUntrustTip() {
        DialogHelper.showBadClientDialog(mActivity, false, e -> {
        });
    }

    /**
     * Light mode with a white bar while the policy popup is visible; onPolicyDialogDismissed
     * restores the primary colour.
     */
    private void setLightStatusBar() {
        StatusBarUtil.setLightMode(getActivity());
        StatusBarUtil.setColor(mActivity, getResources().getColor(R.color.white), 0);
    }

    public final void animateLoginPanel() {
        // Slides the content from 1000 px below its place to rest over 500 ms. onAnimationEnd then
        // builds the consent popup, so it appears only after the panel settles.
        ObjectAnimator animator = ObjectAnimator.ofFloat(binding.contentLayout, "translationY", 1000f, 0f);
        animator.setDuration(500);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                binding.contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                binding.contentLayout.clearAnimation();
                initPolicyPopup();
            }
        });
    }

    /*********************************用户政策声明**************************************************/
    public boolean policyAccepted = false;

    /**
     * Builds and shows a new popup on each call while the policy is unaccepted. contentView, the
     * activity's content root, is kept as the anchor that showPolicyPopup needs.
     */
    public final void initPolicyPopup() {
        if (!policyAccepted) {
            contentView = getActivity().findViewById(android.R.id.content);
            policyPopup = new UserPolicyPermissionPopup(getActivity());
            policyPopup.setOnUserPolicyListener(new UserPolicyPermissionPopup.UserPolicyListener() {
                @Override
                public void onAgreePolicy() {
                    // Set before the value is stored so a following onResume does not show the
                    // popup again.
                    policyAccepted = true;
                    PrefsUtil.putBoolean("REQUEST_POLICY_PERMISSION", true, getActivity());
                    AppInitializer.initThirdSdk();
                    // Auto-login is reached only through the permission popup's dismiss listener,
                    // so when this check is false accepting leads to no navigation here.
                    if (BuildConfig.hasM()) {
                        policyDialog = new RequestPermissionPopup(getActivity());
                        policyDialog.show(contentView);
                        policyDialog.setOnDismissListener(this::onPolicyDialogDismissed);
                    }
                }

                private void onPolicyDialogDismissed() {
                    StatusBarUtil.setColor(mActivity, getResources().getColor(R.color.bg_colorPrimary_default), 0);
                    if (autoLogin) {
                        navigation(R.id.login);
                    }
                }

                @Override
                public void onCancelPolicy() {
                    // Built once and reused. The negative button finishes the activity; the
                    // positive button only closes the dialog.
                    if (cancelDialog == null) {
                        cancelDialog = new DialogBuilder(getActivity(), R.layout.dialog_base_msg);
                        cancelDialog.setTitle(getActivity().getString(R.string.g_dialog_title));
                        cancelDialog.setMessage(getActivity().getString(R.string.policy_cancel_tips));
                        cancelDialog.setNegativeButton(R.string.cancel_policy_permission_dialog_cancel, this::exitOnCancel);
                        cancelDialog.setPositiveButton(R.string.cancel_policy_permission_dialog_ok);
                    }
                    if (cancelDialog != null && !cancelDialog.isShowing()) {
                        cancelDialog.show();
                    }
                }

                private void exitOnCancel(DialogInterface dialog, int which) {
                    mActivity.finish();
                }

                @Override
                public void openPolicyUrl(boolean isRegist) {
                    // Works only with a network connection. It closes the popup first, and
                    // isRegist picks which policy page key opens.
                    if (isNetworkConnected()) {
                        policyPopup.dismiss();
                        WebViewUtils.redirectUrlInside(isRegist ? "regist_privacy" : "privacy_policy", getView());
                    }
                }
            });
            // Posted to contentView so the popup shows after the content root has been laid out.
            contentView.post(() -> {
                showPolicyPopup();
            });
        }
    }

    /**
     * Needs policyPopup and contentView from initPolicyPopup. The status bar switches to light
     * mode 250 ms after the popup shows.
     */
    public final void showPolicyPopup() {
        policyPopup.show(contentView);
        handler.postDelayed(() -> setLightStatusBar(), 250);
    }

    public DialogBuilder cancelDialog;

    public UserPolicyPermissionPopup policyPopup;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    public Handler handler = new Handler();
    public View contentView;
}
