/*
 * Implemented by the page; showError gets text that is ready to display.
 */
package inputpwd;

/**
 * What InputPwdPresenter reports back to the new-password page.
 */
public interface InputPwdView {
    void showError(String message);

    void onChangeSuccess();
}
