/*
 * A successful login hands the page the token and a failed one hands it an error string; the other
 * hooks carry at most a view id.
 */
package app.login.contract;

/**
 * What the one-tap sign-in (QuickLoginPresenter) reports to the login page.
 */
public interface LoginCallback {
    void onViewClick(int viewId);

    void onDismiss();

    void onBackPressed();

    void onLoginSuccess(String token);

    void onLoginFail(String error);

    void onCheckEnable();

    void onStartAuthPageSuccess();
}
