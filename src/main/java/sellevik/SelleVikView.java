/*
 * Callbacks the presenter invokes with request results and errors; SelleVikController implements
 * each one as screen updates or follow-up requests.
 */
package sellevik;

public interface SelleVikView {

    void showPhoneError(Throwable e);

    void submitRegister(String s);

    void showRegisterError(Throwable e);

    void showApiError(Throwable e);

    void onCodeSent();

    void requestVerifyCode(String s);

    void showCodeError(Throwable e);

    void onVerifySuccess();

    void showRegisterFailure(Throwable e);

    void hideLoading(String alertId);
}
