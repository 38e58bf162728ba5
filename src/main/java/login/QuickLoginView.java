/*
 * Declares the callbacks LoginUiBase holds for the quick-login screen: dismissal, keyboard,
 * errors, credentials, success, logout and registration.
 */
package login;

public interface QuickLoginView {
    void onDismiss();

    void hideKeyboard();

    void showQuickError(String error);


    void showPhoneError(String text);

    void showCredentials(String user,String pwd);

    void showSecret(String secret);

    void onSuccess();

    void onLogout();
    void toRegister();
    void showSourceLogin(String sourceId);
}
