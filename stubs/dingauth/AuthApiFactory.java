// Stand-in for the DingTalk open-auth SDK's API factory (named dingauth.AuthApiFactory by the code):
// the DingTalk app is not reached here, so a login answers cancelled (no code comes back), unless a
// test has set the next authorization code itself with setNextAuthCode; that code then comes back
// the way the DingTalk app sends it: to the app's ddauth.DDAuthActivity with "authCode" and
// "state" extras.
package dingauth;

import android.content.Context;
import android.content.Intent;

public class AuthApiFactory {
    private static String nextAuthCode;

    /** For tests only: the authorization code the next login answers with (then it cancels again). */
    public static synchronized void setNextAuthCode(String authCode) {
        nextAuthCode = authCode;
    }

    static synchronized String takeNextAuthCode() {
        String code = nextAuthCode;
        nextAuthCode = null;
        return code;
    }

    public static AuthApi createAuthApi(Context context, AuthParams params) {
        return new AuthApi(context, params);
    }

    /** One login request. */
    public static class AuthApi {
        private final Context context;
        private final AuthParams params;

        AuthApi(Context context, AuthParams params) {
            this.context = context;
            this.params = params;
        }

        /** Returns whether the request went out (false: the DingTalk app is not there). */
        public boolean authLogin() {
            String code = takeNextAuthCode();
            if (code == null) {
                return false;
            }
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".ddauth.DDAuthActivity");
            intent.putExtra("authCode", code);
            intent.putExtra("state", params.state);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
    }
}
