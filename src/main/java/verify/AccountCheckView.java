/*
 * Callbacks the model uses to report request results to its presenter.
 */
package verify;

public interface AccountCheckView {
    void showLoginRequired();

    void showSendError(Throwable e);

    void showCheckError(Throwable e);

    void onSaveSuccess();

    void hideInitLoading();

    void showCheckTimeout();
}
