/*
 * Single-method callback that carries the authorisation code as a string.
 */
package login;

/**
 * Receives the code of a finished WeChat authorisation from WXEntryActivity.
 */
public interface LoginPageView {
    void onAuthCode(String code);
}
