/*
 * Configures the phone-number auth page of PhoneNumberAuthHelper from an AuthUiConfig and routes
 * clicks on that page to an AuthPageConfig callback. handleAuthResult stores the callback first.
 * When a layout is given, it registers that custom layout, and each listed view in it gets this
 * object as its click listener. It then installs a control-click listener and builds the full
 * AuthUIConfig. onClick lets the custom login button through only while the agreed flag is set.
 * The control-click listener flips that flag, so both click paths share the same state.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import g9.AgreementUrls;
import app.login.auth.AuthUiConfig;
import app.login.auth.OneClickAuthView;
import app.login.page.AuthPageConfig;

import dandelion.com.oray.dandelion.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthPageConfigurator extends OneClickAuthView {
    /**
     * Stays null until handleAuthResult runs. Both click paths check it before forwarding
     * anything.
     */
    public AuthPageConfig callback;
    public Context context;
    /**
     * The two button ids are filled in only when the custom layout's views are created. Until then
     * they stay 0.
     */
    public int loginButtonId;
    public int switchButtonId;
    /**
     * Starts false and is flipped by one branch of the control-click listener. onClick reads it
     * before forwarding the login button.
     */
    public boolean agreed = false;

    public AuthPageConfigurator(Activity activity, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
        this.context = activity;
    }

    @Override
    public void handleAuthResult(AuthUiConfig config, AuthPageConfig callback) {
        this.callback = callback;
        updateDisplaySize(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        int unit = (displayHeight - StatusBarUtil.getStatusBarHeight(context)) / 10;
        // A nonzero value is treated as a layout resource. Earlier XML and view registrations are
        // removed first, so this layout is the only one added.
        if (config.getDialogPosition() != 0) {
            authHelper.removeAuthRegisterXmlConfig();
            authHelper.removeAuthRegisterViewConfig();
            authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                    .setLayout(config.getDialogPosition(), new AbstractPnsViewDelegate() {
                        @Override
                        public void onViewCreated(View view) {
                            // Every listed id gets this object as its click listener. Index 1 also
                            // becomes the login button and index 3 the switch button. With
                            // QuickLoginPresenter's array, that makes iv_wechat_login the login
                            // button and iv_source_login the switch button.
                            if (config.getDialogPositionOffsets() != null && config.getDialogPositionOffsets().length > 0) {
                                for (int i = 0; i < config.getDialogPositionOffsets().length; i++) {
                                    if (i == 1) {
                                        loginButtonId = config.getDialogPositionOffsets()[i];
                                    } else if (i == 3) {
                                        switchButtonId = config.getDialogPositionOffsets()[i];
                                    }
                                    findViewById(config.getDialogPositionOffsets()[i]).setOnClickListener(AuthPageConfigurator.this);
                                }
                            }

                        }
                    }).build());
        }
        authHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String action, Context context, String param) {
                // An empty param leaves jsonObj null. Malformed JSON gives an empty object
                // instead, so later optBoolean lookups return false rather than throw.
                JSONObject jsonObj = null;
                try {
                    if (!TextUtils.isEmpty(param)) {
                        jsonObj = new JSONObject(param);
                    }
                } catch (JSONException e) {
                    jsonObj = new JSONObject();
                }
                if (("").equals(action)) {
                    if (callback != null) {
                        callback.onBackPressed();
                    }
                } else if (("").equals(action) && jsonObj != null && !jsonObj.optBoolean("")) {
                    //点击登录时对隐私协议进行检查
                    Toast.makeText(AuthPageConfigurator.this.context, config.getPrivacyToastRes(), Toast.LENGTH_LONG).show();
                } else if (("").equals(action)) {
                    // Each event that reaches this branch flips the flag, and the log shows the
                    // new value.
                    agreed = !agreed;
                    LogUtils.e("", agreed + "");
                } else if (("").equals(action)) {
                    if (callback != null) {
                        callback.onDismiss();
                    }
                }
            }
        });
        // 设置授权页
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setPageBackgroundPath(config.getPageBackground())
                .setLightColor(config.isLogoVisible())
                .setNavReturnImgPath(config.getCloseIcon())
                .setNavColor(context.getResources().getColor(config.getNavBackgroundColor()))
                .setNavReturnHidden(config.isDialogStyle())
                .setNavReturnImgHeight(44)
                .setNavReturnImgWidth(32)
                .setNavReturnScaleType(ImageView.ScaleType.CENTER)
                .setNavText(context.getResources().getString(config.getNavTitleRes()))
                .setNavTextColor(context.getResources().getColor(config.getNavTitleColor()))
                .setNavTextSizeDp(config.getNavTitleSize())
                .setStatusBarColor(context.getResources().getColor(config.getNavBackgroundColor()))
                .setWebNavReturnImgPath(config.getBackAction())
                .setSloganOffsetY_B(286)
                .setSloganTextColor(context.getResources().getColor(config.getPageTitleColor()))
                .setSloganTextSize(config.getPageTitleSize())
                .setLogoWidth(72)
                .setLogoHeight(72)
                .setLogoImgPath(config.getPhoneText())
                .setLogoOffsetY(88)
                .setNumFieldOffsetY_B(302)
                .setNumberColor(context.getResources().getColor(config.getPhoneNumberColor()))
                .setNumberSizeDp(config.getPhoneNumberSize())
                .setLogBtnOffsetY_B(222)
                .setLogBtnBackgroundPath(config.getLoginButtonBackground())
                .setLogBtnText(context.getResources().getString(config.getLoginButtonTextRes()))
                .setLogBtnTextSizeDp(config.getLoginButtonTextSize())
                .setLogBtnTextColor(context.getResources().getColor(config.getLoginButtonTextColor()))
                .setSwitchAccText(context.getString(R.string.login_phone_switch_login_desc))
                .setSwitchAccTextColor(context.getResources().getColor(R.color.N3773F5))
                .setSwitchAccTextSize(14)
                .setSwitchOffsetY_B(186)
                .setCheckBoxWidth(15)
                .setCheckBoxHeight(15)
                .setUncheckedImgPath(config.getCheckboxUncheckedIcon())
                .setCheckedImgPath(config.getCheckboxCheckedIcon())
                .setCheckboxHidden(false)
                .setPrivacyOffsetY_B(30)
                .setProtocolGravity(Gravity.BOTTOM)
                .setPrivacyBefore(context.getResources().getString(config.getAgreePrivacyRes()))
                .setPrivacyEnd(context.getString(R.string.login_mobile_quick_privacy_end_desc))
                .setAppPrivacyColor(context.getResources().getColor(config.getCheckboxColor()), context.getResources().getColor(R.color.N3773F5))
                .setAppPrivacyOne(context.getString(R.string.login_page_check_private_policy), AgreementUrls.getUrl(""))
                .setAppPrivacyTwo(context.getString(R.string.login_page_check_user_policy), AgreementUrls.getUrl(""))
                .setLogBtnToastHidden(true)
                .setNavHidden(true)
                .setAuthPageActIn(config.getInAnimation(), config.getOutAnimation())
                .setAuthPageActOut(config.getInAnimation(), config.getOutAnimation())
                .setVendorPrivacyPrefix("")
                .setVendorPrivacySuffix("")
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                .create());
    }

    /**
     * Nothing is forwarded while callback is null. When it is set, the login button is forwarded
     * only after agreement, and every other id is forwarded directly. Click tracking runs in every
     * case.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        if (callback != null) {
            if (view.getId() == loginButtonId) {
                // This button only proceeds once the privacy agreement is checked
                if (agreed) {
                    callback.onViewClick(view.getId());
                } else {
                    Toast.makeText(context, R.string.login_auth_login_without_agreement, Toast.LENGTH_LONG).show();
                }
            } else {
                callback.onViewClick(view.getId());
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void showLoading() {
        // Closes the login page through authHelper rather than showing any loading indicator.
        authHelper.quitLoginPage();
    }
}
