/*
 * Runs one-click login through the OneKeyLoginManager singleton for a LoginPresenter caller.
 * startLogin binds the activity and builds the page's AuthUiConfig. It then starts login with page
 * callbacks and installs a listener that logs token and page events and passes them to the
 * LoginCallback. checkEnvironment and release act on the same helper. They do nothing until
 * startLogin has stored it.
 */
package app.login;

import android.app.Activity;

import com.brivatia.common.utils.LogUtils;

import app.login.auth.AuthUiConfig;
import app.login.contract.LoginCallback;
import app.login.contract.LoginPresenter;
import app.login.page.AuthPageConfig;

import app.login.callback.Callback2;

import dandelion.com.oray.dandelion.R;

public class QuickLoginPresenter implements LoginPresenter {

    /**
     * Stays null until startLogin runs. Every other method checks it, so calling them earlier has
     * no effect.
     */
    public OneKeyLoginManager helper;
    public static final String TAG = "";

    /**
     * Calls notifyComplete and then, through quitAuthPage, notifyLoginFailed on the same helper.
     */
    @Override
    public void release() {
        if (helper != null) {
            helper.notifyComplete();
        }
        quitAuthPage();
    }

    @Override
    public void startLogin(Activity activity, String phone, LoginCallback callback) {
        // Reuses the shared instance and rebinds it to the activity passed in on each call.
        helper = OneKeyLoginManager.getInstance();
        helper.bindActivity(activity);

        //设置授权页的配置
        AuthUiConfig config = new AuthUiConfig.AuthUiConfigBuilder()
                .setNavigation("back_header", R.string.login__nav_title, com.brivatia.smbj.R.color.white, 17)
                .setDialogStyle(true)
                .setPhoneText("pgy_red_round_corner_logo_icon")
                .setLogoVisible(true)
                .setPageBackground("mobile_quick_login_bg")
                .setPhoneNumber(R.color.N1A1A1A, 24)
                .setPageTitle(R.string.login_page_check_provider_tips, R.color.N7C7D80, 12)
                .setLoginButton("shape_for_login_button_bg", R.string.login_text, com.brivatia.smbj.R.color.white, 16)
                .setDialogPosition(R.layout.page_extral_login_fun,
                        new int[]{R.id.iv_account_login,
                                R.id.iv_wechat_login,
                                R.id.tv_phone_change,
                                R.id.iv_source_login})
                .setPrivacy(R.string.login_page_check_policy_pre, R.color.text_color_66,
                        R.string.login_page_check_agree_policy_desc)
                .setCheckboxCheckedIcon("login_check_policy_check_icon")
                .setCheckboxUncheckedIcon("login_check_policy_uncheck_icon")
                .build();
        // View clicks and dismissals call notifyComplete before forwarding, even when callback is
        // null. Back presses are only forwarded.
        helper.startLogin(false, config, new AuthPageConfig() {
            @Override
            public void onViewClick(int viewId) {
                getAuthHelper().notifyComplete();
                if (callback != null) {
                    callback.onViewClick(viewId);
                }
            }

            @Override
            public void onDismiss() {
                getAuthHelper().notifyComplete();
                if (callback != null) {
                    callback.onDismiss();
                }
            }

            @Override
            public void onBackPressed() {
                if (callback != null) {
                    callback.onBackPressed();
                }
            }
        });
        // Forwards token success, token failure, unavailable environment and page launch, logging
        // each one first. Carrier name, user cancel and login-way switch events are ignored.
        helper.setListener(new Callback2() {
            @Override
            public boolean isKeepAuthPage() {
                // Always reports true, whatever the current state.
                return true;
            }

            @Override
            public void onTokenReceived(String token) {
                LogUtils.i(getTag(), "onLoginSuccess>>>");
                if (callback != null) {
                    callback.onLoginSuccess(token);
                }
            }

            @Override
            public void onTokenFailed(String errMsg) {
                LogUtils.i(getTag(), "onLoginFail>>>" + errMsg);
                if (callback != null) {
                    callback.onLoginFail(errMsg);
                }
            }

            @Override
            public void onEnvironmentUnavailable() {
                // An unavailable environment is reported to the caller as onCheckEnable.
                LogUtils.i(getTag(), "onCheckEnableResult>>>");
                if (callback != null) {
                    callback.onCheckEnable();
                }
            }

            @Override
            public void onAuthPageLaunched(String code) {
                LogUtils.i(getTag(), "onStartAuthPageSuccess>>>");
                if (callback != null) {
                    callback.onStartAuthPageSuccess();
                }
            }

            @Override
            public void onCarrierName(String carrierDesc) {
            }

            @Override
            public void onUserCancel() {
            }

            @Override
            public void onSwitchLoginWay() {
            }
        });
    }

    /**
     * Starts a token fetch with the value 10000, but only once startLogin has set the helper.
     */
    @Override
    public void checkEnvironment() {
        if (helper != null) {
            helper.startTokenFetch(10000);
        }
    }

    /**
     * Also called by release after notifyComplete.
     */
    public void quitAuthPage() {
        if (helper != null) {
            helper.notifyLoginFailed();
        }
    }

    public OneKeyLoginManager getAuthHelper() {
        return helper;
    }

    /**
     * Static, so the listener callbacks can read the tag without an instance.
     */
    public static String getTag() {
        return TAG;
    }
}
