/*
 * Drives one-tap phone-number login through PhoneNumberAuthHelper, with one manager shared through
 * getInstance. bindActivity stores the activity as context and wraps a lazily created helper in an
 * AuthPageConfigurator that becomes uiListener. setListener, startLogin and the token-fetch
 * methods rely on that state, so bindActivity must run first. The helper is built once with a
 * TokenResultListener that parses every result into TokenRet, dispatches by code to the Callback2
 * listener, and shows or hides loading on uiListener. fetchLoginToken only starts a request; its
 * outcome arrives through that listener.
 */
package app.login;

import android.app.Activity;
import android.content.Context;

import app.display.DisplayUtils2;
import app.login.auth.AuthUiConfig;
import app.login.auth.BaseAuthView;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.brivatia.common.utils.LogUtils;

import app.login.page.AuthPageConfig;
import app.login.callback.Callback2;

import app.common2.CommonNativeHelper;

public class OneKeyLoginManager {
    public Context context;
    public PhoneNumberAuthHelper authHelper;
    public Callback2 listener;
    public BaseAuthView uiListener;

    /**
     * Its static field is set when the holder class is first initialised, so all callers share one
     * manager.
     */
    public static class InstanceHolder {

        public static OneKeyLoginManager instance = new OneKeyLoginManager();

        public static OneKeyLoginManager getInstance() {
            return instance;
        }
    }

    public static OneKeyLoginManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 初始化一键登录
     */
    public void bindActivity(Activity activity) {
        this.context = activity;
        // getAuthHelper builds the helper only on its first call, so the configurator and later
        // token requests share the same instance.
        uiListener = new AuthPageConfigurator(activity, getAuthHelper(activity));
    }

    public void setListener(Callback2 listener) {
        this.listener = listener;
        if (null != uiListener) {
            // Before bindActivity, uiListener is null and only the listener is stored.
            uiListener.checkEnvironment();
        }
    }

    public void notifyComplete() {
        if (null != uiListener) {
            uiListener.showLoading();
        }
    }

    public void notifyLoginFailed() {
        if (null != uiListener) {
            uiListener.hideLoading();
        }
    }

    public void startLogin(boolean enable, AuthUiConfig config, AuthPageConfig pageConfig) {
        if (null != uiListener) {
            // Does nothing until bindActivity has run, or when config is null; the SDK logger flag
            // is set only together with the UI config.
            if (null != config) {
                uiListener.handleAuthResult(config, pageConfig);
                getAuthHelper(this.context).getReporter().setLoggerEnable(enable);
            }
        }
    }

    public PhoneNumberAuthHelper getAuthHelper(Context context) {
        // The first call fixes the context the helper is built with and applies the SDK info once;
        // later calls ignore their argument.
        if (null == authHelper) {
            authHelper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {

                @Override
                public void onTokenSuccess(String s) {
                    try {
                        TokenRet fromJson = TokenRet.fromJson(s);
                        // These code checks are separate ifs. Only 600000 yields the carrier hint
                        // and token, and every other code reaches the else that hides loading;
                        // e.g. 600013 calls onEnvironmentUnavailable and then hideLoading.
                        if ("600001".equals(fromJson.getCode())) {
                            if (null != listener) {
                                listener.onAuthPageLaunched(fromJson.getCode());
                            }
                        }
                        if ("600013".equals(fromJson.getCode()) || "600024".equals(fromJson.getCode())) {
                            if (null != listener) {
                                listener.onEnvironmentUnavailable();
                            }
                        }
                        if ("600000".equals(fromJson.getCode())) {
                            String carrierDesc = DisplayUtils2.getCarrierHint(authHelper.getCurrentCarrierName(), OneKeyLoginManager.this.context);
                            if (null != listener) {
                                listener.onCarrierName(carrierDesc);
                                listener.onTokenReceived(fromJson.getToken());
                            }
                            // Unless the listener asks to keep the auth page, loading is shown and
                            // then hidden.
                            if (null == listener || !listener.isKeepAuthPage()) {
                                notifyComplete();
                                notifyLoginFailed();
                            }
                        } else {
                            notifyLoginFailed();
                        }
                    } catch (Exception e) {
                        // A result that cannot be parsed only hides loading; no listener callback
                        // fires.
                        notifyLoginFailed();
                    }
                }

                @Override
                public void onTokenFailed(String s) {
                    // Loading is hidden before parsing, so this runs even for a result that cannot
                    // be parsed.
                    notifyLoginFailed();
                    try {
                        TokenRet fromJson = TokenRet.fromJson(s);
                        if ("700000".equals(fromJson.getCode())) {
                            if (null != listener) {
                                listener.onUserCancel();
                            }
                        } else if ("700001".equals(fromJson.getCode())) {
                            if (null != listener) {
                                listener.onSwitchLoginWay();
                            }
                        } else {
                            if (null != listener) {
                                listener.onTokenFailed(fromJson.getCode());
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e("parse phone token failure for " + e.getMessage());
                    } finally {
                        // Runs after every branch, parse failures included.
                        if (null == listener || !listener.isKeepAuthPage()) {
                            notifyComplete();
                        }
                    }
                }
            });
            authHelper.setAuthSDKInfo(CommonNativeHelper.getQuickLoginPhoneSecret());
        }
        return authHelper;
    }

    /**
     * Passes the timeout unchanged through dispatchTokenFetch to fetchLoginToken; the outcome
     * arrives only through onTokenSuccess or onTokenFailed.
     */
    public void startTokenFetch(int timeout) {
        dispatchTokenFetch(timeout);
    }

    public final void dispatchTokenFetch(int timeout) {
        fetchLoginToken(timeout);
    }

    public final void fetchLoginToken(int timeout) {
        // Uses the context stored by bindActivity both to find the helper and for the request
        // itself.
        getAuthHelper(this.context).getLoginToken(this.context, timeout);
    }
}
