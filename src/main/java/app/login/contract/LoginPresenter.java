/*
 * startLogin takes the activity, a phone number and the LoginCallback that receives every result;
 * the other two methods return nothing.
 */
package app.login.contract;

import android.app.Activity;

/**
 * The one-tap sign-in with the phone's number: opens the carrier's page and reports through the
 * callback.
 */
public interface LoginPresenter {
    void release();

    void startLogin(Activity activity, String phone, LoginCallback callback);

    void checkEnvironment();
}
