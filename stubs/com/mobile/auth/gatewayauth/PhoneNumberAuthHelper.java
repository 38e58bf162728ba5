// Stand-in for Aliyun one-tap phone sign-in (com.mobile.auth.gatewayauth.PhoneNumberAuthHelper): no
// carrier gateway is reached here, so the environment check, a token request and a page pre-load
// all answer failure (code 600013, one-tap sign-in unavailable) and no sign-in page is shown.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_AUTH = 1;
    public static final int SERVICE_TYPE_LOGIN = 2;
    private static final String CODE_UNAVAILABLE = "600013";
    private static PhoneNumberAuthHelper instance;

    private final TokenResultListener listener;
    private final Reporter reporter = new Reporter();
    private AuthUIConfig authUIConfig;
    private AuthRegisterXmlConfig xmlConfig;
    private AuthUIControlClickListener uiClickListener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(listener);
        }
        return instance;
    }

    /**
     * The secret is ignored in this stub; the real SDK needs it set before an environment check or
     * token request can succeed.
     */
    public void setAuthSDKInfo(String secretInfo) {
    }

    public Reporter getReporter() {
        return reporter;
    }

    /** No SIM card carrier is known here. */
    public String getCurrentCarrierName() {
        return "";
    }

    public void checkEnvAvailable(int serviceType) {
        fail();
    }

    public void getLoginToken(Context context, int timeout) {
        fail();
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener preLoginListener) {
        if (preLoginListener != null) {
            preLoginListener.onTokenFailed("", failure());
        }
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.authUIConfig = config;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        this.xmlConfig = config;
    }

    public void removeAuthRegisterXmlConfig() {
        this.xmlConfig = null;
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        this.uiClickListener = listener;
    }

    private void fail() {
        if (listener != null) {
            listener.onTokenFailed(failure());
        }
    }

    private static String failure() {
        try {
            return new JSONObject().put("code", CODE_UNAVAILABLE)
                    .put("msg", "one-tap sign-in not available").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The SDK's log switch. */
    public static class Reporter {
        private boolean loggerEnable;

        /**
         * This only stores the flag, and nothing is logged here, unlike the SDK, where it turns on
         * the SDK's own logging.
         */
        public void setLoggerEnable(boolean enable) {
            this.loggerEnable = enable;
        }
    }
}
