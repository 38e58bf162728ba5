/*
 * Settings screen that shows and changes which mobile number and WeChat identity are tied to the
 * current user, plus an email entry. Mobile and email taps open a verification page through
 * navigateToVerify. A WeChat tap either starts WeChat login, whose auth code returns through
 * onAuthCode to the bind model, or opens an unbind path. Server results come back through the
 * contract from getContract and through bindReceiver, which initView registers on the event bus
 * and onDestroy removes. isWechatBound, set in refreshBindStatus, chooses between binding and
 * unbinding, and forceBind carries the force-bind choice from its dialog into the next bind
 * request.
 */
package dandelion.com.oray.dandelion.ui.fragment.bind_account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.common.wrapper.TextWatcherWrapper;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.wxapi.WXEntryActivity;

import bindmvp.BindAccountContract;
import bindmvp.BindAccountPresenter;

import event.EventBus;
import event.EventReceiver;

import app.util.SpUtils;
import app.util.ValidationUtils;

import app.dialog.DialogBuilder;
import app.dialog.DialogHelper;

import app.common.WeChatApi;

import app.common2.EventTracker;
import app.common2.LoginUtils;
import app.common2.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

import login.LoginPageView;

public class BindAccountUI extends BaseUIView<BindAccountPresenter, BindAccountContract> implements LoginPageView {
    public TextView wechatText;
    public TextView mobileText;
    public TextView emailText;

    /**
     * Last WeChat status text shown: the server's text, or a default string when that text is
     * empty.
     */
    public String bindStatusText;
    /**
     * Read from the stored user info in refreshBindStatus and cleared after a successful unbind;
     * onWechatClick branches on it.
     */
    public boolean isWechatBound;
    /**
     * Holds only the unbind confirmation dialog, so that onDestroy can dismiss it if it is still
     * showing.
     */
    public DialogBuilder unbindDialog;
    /**
     * Sent with every auth code in onAuthCode. Only onForceBindConfirm sets it to true, and once
     * set it stays true for later attempts on this screen.
     */
    public boolean forceBind;

    /**
     * Handles refresh broadcasts. The first argument is cast to String, and a "bind-weixin" type
     * also re-queries the server status. Every call, including one with no arguments, then
     * refreshes the local display.
     */
    public EventReceiver bindReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            if (args != null && args.length > 0) {
                String type = (String) args[0];
                if (type.equals("bind-weixin")) {
                    /*
                     * 刷新绑定微信状态。
                     */
                    presenter.getBindModel().queryBindStatus();
                }
            }
            refreshBindStatus();
        }
    };

    @Override
    public int onBindLayout() {
        return R.layout.fragment_bind_account;
    }

    @Override
    public BindAccountPresenter createPresenter() {
        return new BindAccountPresenter();
    }

    @Override
    public void initView(View view) {
        // Gives the header a top margin equal to the status bar height; the cast assumes the
        // header's parent is a LinearLayout.
        RelativeLayout g_head = (RelativeLayout) mView.findViewById(R.id.g_head_5);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) g_head.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        g_head.setLayoutParams(layoutParams);
        g_head.requestLayout();
        ((TextView) mView.findViewById(R.id.tv_title)).setText(R.string.account_bind);
        mobileText = mView.findViewById(R.id.tv_bind_mobile);
        wechatText = mView.findViewById(R.id.tv_bind_wechat);
        emailText = mView.findViewById(R.id.tv_bind_email);
        initListener();
        // Registered after the three text views are found, because the receiver's
        // refreshBindStatus writes to them.
        EventBus.register("ACTION_REFRESH_ORAY_ACCOUNT_BIND_STATUS", bindReceiver);
        // The server status query runs only when the stored user info says WeChat is bound;
        // otherwise the screen relies on refreshBindStatus.
        if (UserInfoController.getInstance().getUserInfo().isHaswechat()) {
            /*
             * 读取绑定微信状态。
             */
            presenter.getBindModel().queryBindStatus();
        }

        mobileText.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Each status field first gets the light color, then switches to the darker one
                // only when its text is non-empty and differs from the unbound label. So a masked
                // number turns dark while the unbound label stays light.
                mobileText.setTextColor(getResources().getColor(R.color.CED0D4));
                if (s != null && !TextUtils.isEmpty(s.toString())
                        && !s.toString().equals(getString(R.string.unbinded))) {
                    mobileText.setTextColor(getResources().getColor(R.color.N7C7D80));
                }
            }
        });
        wechatText.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                wechatText.setTextColor(getResources().getColor(R.color.CED0D4));
                if (s != null && !TextUtils.isEmpty(s.toString())
                        && !s.toString().equals(getString(R.string.unbinded))) {
                    wechatText.setTextColor(getResources().getColor(R.color.N7C7D80));
                }
            }
        });
        emailText.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                emailText.setTextColor(getResources().getColor(R.color.CED0D4));
                if (s != null && !TextUtils.isEmpty(s.toString())
                        && !s.toString().equals(getString(R.string.unbinded))) {
                    emailText.setTextColor(getResources().getColor(R.color.N7C7D80));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the stored unbind dialog if it is still open, so it does not outlive the
        // fragment.
        if (unbindDialog != null && unbindDialog.isShowing()) {
            unbindDialog.dismiss();
        }

        // Uses the same action key as the registration in initView, so the receiver gets no events
        // after destruction.
        EventBus.unregister("ACTION_REFRESH_ORAY_ACCOUNT_BIND_STATUS", bindReceiver);
    }

    @Override
    public void initListener() {
        mView.findViewById(R.id.fl_back).setOnClickListener(this::onBackClick);
        mView.findViewById(R.id.ll_bind_mobile).setOnClickListener(this::onMobileBindClick);
        mView.findViewById(R.id.ll_bind_wechat).setOnClickListener(this::onWechatBindClick);
        mView.findViewById(R.id.ll_bind_email).setOnClickListener(this::onEmailBindClick);
        // After this, WeChat authorization results come back through onAuthCode.
        WXEntryActivity.setAuthListener(this);
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        navigationBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onMobileBindClick(View v) {
        EventTracker.track("设置", "设置_绑定账号_绑定手机");
        showMobileBindVerify();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onWechatBindClick(View v) {
        onWechatClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onEmailBindClick(View v) {
        showEmailBindVerify();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onUnbindConfirm(DialogInterface dialog, int which) {
        // Confirming only starts the request; a failure, including code 204, is handled in
        // handleUnbindError.
        presenter.getBindModel().unbindWechat();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the bind state held in user info and LoginUtils is shown again
        // when the user returns from another page.
        refreshBindStatus();
    }

    @Override
    public void onAuthCode(String authCode) {
        // Passes the current forceBind value, which is false unless the force-bind dialog was
        // confirmed.
        presenter.getBindModel().bindWechat(authCode, forceBind);
    }

    @SensorsDataInstrumented
    private void onForceBindConfirm(DialogInterface dialog, int which) {
        // Set before WeChat login is launched again, so the auth code that login produces is bound
        // with force enabled.
        forceBind = true;
        WeChatApi.getInstance().loginWithWeChat(activity);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }


    @SensorsDataInstrumented
    private void goToSetPassword(DialogInterface dialog, int which) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CHECK_TITLE", getString(R.string.check_oray_style_setting_pwd));
        bundle.putString("KEY_CHECK_EMAIL", LoginUtils.email);
        bundle.putString("KEY_CHECK_MOBILE", LoginUtils.mobile);
        // This set-password route passes style 2, while navigateToVerify passes 1 or 3.
        bundle.putInt("KEY_CHECK_STYLE", 2);
        navigation(R.id.action_to_setting_pwd, bundle);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    public final void showEmailBindVerify() {
        navigateToVerify(3, getString(R.string.check_oray_style_bind_email_title_desc));
    }

    /**
     * 导航到验证页面。
     */
    public final void navigateToVerify(int type, String emailOrPhone) {
        // type is the check style (1 binds a mobile, 3 an email) and emailOrPhone the page title.
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CHECK_TITLE", emailOrPhone);
        bundle.putString("KEY_CHECK_EMAIL", LoginUtils.email);
        bundle.putString("KEY_CHECK_MOBILE", LoginUtils.mobile);
        bundle.putInt("KEY_CHECK_STYLE", type);
        navigation(R.id.action_bindAccount_to_bindMobile, bundle);
    }

    public final void handleBindError(ApiException e) {
        // The loading view is hidden first on every error path.
        showInitLoadView(false);
        int code = e.getCode();
        switch (code) {
            case 401003:
                // 微信登录授权失败
                showToast(R.string.wechat_authorization_fail);
                break;
            case 401002:
                DialogHelper.showAuthExpiredDialog(activity);
                break;
            // A 403 carries a JSON message whose "error" field chooses the dialog. An empty
            // message, a missing field or unparsable JSON falls back to the bind-failure toast,
            // and any other error value shows nothing. The break statements inside the try leave
            // the switch.
            case 403:
                String errorMsg = e.getMessage();
                if (TextUtils.isEmpty(errorMsg)) {
                    showToast(R.string.bind_fail);
                    break;
                }

                try {
                    JSONObject object = new JSONObject(errorMsg);
                    String error = object.optString("error");
                    if (TextUtils.isEmpty(error)) {
                        showToast(R.string.bind_fail);
                        break;
                    }

                    if (error.equals("authorize/external_binding_exists")) {
                        // 该微信已绑定其他帐号，需要先解绑
                        showForceBindDialog();
                    }

                    if (error.equals("user/wechat_bind_exist")) {
                        showWechatForbiddenDialog(null);
                    }
                } catch (JSONException ex) {
                    showToast(R.string.bind_fail);
                }
                break;
            default:
                showToast(R.string.bind_fail);
                break;
        }
    }

    public final void handleUnbindError(ApiException e) {
        showInitLoadView(false);
        int code = e.getCode();
        switch (code) {
            // Code 204 is handled as a successful unbind: the label, isWechatBound and the stored
            // user info are all switched to unbound.
            case 204:
                showToast(R.string.unbind_mobile_success);
                isWechatBound = false;
                wechatText.setText(R.string.unbinded);
                UserInfoController.getInstance().getUserInfo().setHaswechat(false);
                break;
            case 401002:
                DialogHelper.showAuthExpiredDialog(activity);
                break;
            default:
                showToast(R.string.unbinded_fail);
                break;
        }
    }


    public final void showMobileBindVerify() {
        navigateToVerify(1, getString(R.string.check_oray_style_bind_mobile_title_desc));
    }

    public final void onWechatClick() {
        // The unbound branch below starts WeChat login, whose auth code reaches onAuthCode through
        // the listener set in initListener.
        if (isWechatBound) {
            EventTracker.track("设置", "设置_绑定账号_解绑微信");
            // 微信登录、初始密码且未绑定手机时，提示先设置密码
            if (SpUtils.getBoolean("WECHAT_LOGIN", false) &&
                    LoginUtils.initPasswordSet && TextUtils.isEmpty(LoginUtils.bindMobile)) {
                showUnbindAlert();
            } else {
                // 否则显示解绑确认对话框
                showUnbindDialog();
            }
        } else {
            // 如果尚未绑定微信，则开始绑定
            EventTracker.track("设置", "设置_绑定账号_绑定微信");
            WeChatApi.getInstance().loginWithWeChat(activity);
        }
    }

    public final void refreshBindStatus() {
        // When WeChat is bound, its text is left as onBindStatusLoaded set it; only the unbound
        // case is written here. The mobile number is shown masked through
        // ValidationUtils.maskMiddle.
        isWechatBound = UserInfoController.getInstance().getUserInfo().isHaswechat();
        if (!isWechatBound) {
            wechatText.setText(R.string.unbinded);
        }
        if (TextUtils.isEmpty(LoginUtils.bindMobile)) {
            mobileText.setText(R.string.unbinded);
        } else {
            mobileText.setText(ValidationUtils.maskMiddle(LoginUtils.bindMobile));
        }
    }

    /**
     * Shown from handleBindError when the 403 error value is "user/wechat_bind_exist"; the message
     * is a fixed string resource.
     */
    public final void showWechatForbiddenDialog(String nickName) {
        new DialogBuilder(activity, R.layout.dialog_base_positive_msg)
                .setTitle(R.string.cosy_tip)
                .setMessage(R.string.bind_account_forbidden_weixin_oray_desc)
                .setPositiveButton(R.string.dialog_positive_ok_desc).show();
    }

    public final void showForceBindDialog() {
        // Confirming leads to onForceBindConfirm, which starts WeChat login again with forceBind
        // set; cancel only closes the dialog.
        new DialogBuilder(activity, R.layout.dialog_base_2msg)
                .setTitle(R.string.cosy_tip)
                .setMessage(R.string.bind_account_unbind_wechat_account_force_bind_desc)
                .setNegativeButton(R.string.cancel)
                .setPositiveButton(R.string.bind_account_unbind_wechat_account_goon, this::onForceBindConfirm).show();
    }

    /**
     * 显示设置密码提示对话框。
     */
    public final void showUnbindAlert() {
        new DialogBuilder(activity, R.layout.dialog_base_msg)
                .setTitle(R.string.bind_account_unbind_wechat_account_alert_title)
                .setMessage(R.string.bind_account_unbind_wechat_account_alert_desc)
                .setNegativeButton(R.string.cancel)
                .setPositiveButton(R.string.bind_account_unbind_wechat_account_alert_set_pwd, this::goToSetPassword).show();
    }

    public final void showUnbindDialog() {
        // Kept in unbindDialog, unlike the other dialogs, so onDestroy can close it.
        unbindDialog = new DialogBuilder(activity, R.layout.dialog_base_msg);
        unbindDialog.setTitle(R.string.g_dialog_title)
                .setMessage(getString(R.string.bind_account_unbind_wechat_account_desc))
                .setNegativeButton(R.string.cancel)
                .setPositiveButton(R.string.dialog_unbind_wechat_check_desc,
                        this::onUnbindConfirm).show();
    }

    @Override
    public BindAccountContract getContract() {
        // Builds a new callback object on each call, and every callback forwards to this fragment.
        return new BindAccountContract() {
            @Override
            public void onBindStatusLoaded(String infoList) {
                showInitLoadView(false);
                // An empty status string from the server is replaced by the default bound-status
                // text before it is shown.
                bindStatusText = TextUtils.isEmpty(infoList) ?
                        getString(R.string.bind_account_has_bind_status_desc) : infoList;
                wechatText.setText(bindStatusText);
            }

            @Override
            public void onUnbindFailed(ApiException e) {
                handleUnbindError(e);
            }

            @Override
            public void onBindFailed(ApiException e) {
                handleBindError(e);
            }
        };
    }
}
