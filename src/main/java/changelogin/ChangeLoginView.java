/*
 * Callbacks through which the presenter drives the page: going back, dialogs, error texts and the
 * code countdown.
 */
package changelogin;

/**
 * What ChangeLoginPresenter reports back to the page that changes the login mobile or email.
 */
public interface ChangeLoginView {
    void goBack();

    void onSmsError(String error);

    void showForbiddenDialog();

    void showUnbindDialog();

    void showError(String message);

    void startCountdown();
}
