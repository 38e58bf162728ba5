// Stand-in for the Lark (Feishu) SSO SDK (com.ss.android.larksso.LarkSSO): the Lark app is not
// reached here, so a sign-in answers cancelled, unless a test has set the next authorization code
// itself with setNextAuthCode.
package com.ss.android.larksso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.List;

public class LarkSSO {
    public static final String CODE_CANCELLED = "-2";
    private static final LarkSSO INSTANCE = new LarkSSO();
    private static String nextAuthCode;

    public static LarkSSO inst() {
        return INSTANCE;
    }

    /** For tests only: the authorization code the next sign-in answers with (then it cancels again). */
    public static synchronized void setNextAuthCode(String authCode) {
        nextAuthCode = authCode;
    }

    /**
     * The stub answers at once, before this call returns, and reads nothing from builder; the real
     * SDK opens the Lark app and answers only after parseIntent gets the result back.
     */
    public void startSSOVerify(Builder builder, IGetDataCallback callback) {
        String code;
        synchronized (LarkSSO.class) {
            code = nextAuthCode;
            nextAuthCode = null;
        }
        if (callback == null) {
            return;
        }
        if (code != null) {
            callback.onSuccess(new CallBackData(code));
        } else {
            callback.onError(new CallBackData(CODE_CANCELLED));
        }
    }

    /** Reads a sign-in result that the Lark app sent back; none comes here. */
    public void parseIntent(Activity activity, Intent intent) {
    }

    /**
     * The stub stores these settings but never reads them, while the real SDK uses them to start
     * authorization in the Lark app.
     */
    public static class Builder {
        private String appId;
        private String server;
        private String language;
        private boolean challengeMode;
        private List<String> scopeList;
        private Context context;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setServer(String server) {
            this.server = server;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setChallengeMode(boolean challengeMode) {
            this.challengeMode = challengeMode;
            return this;
        }

        public Builder setScopeList(List<String> scopeList) {
            this.scopeList = scopeList;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /** This device's id (its Android id). */
        public String getDeviceId() {
            if (context == null) {
                return null;
            }
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }
}
