/*
 * Declares the screen callbacks that LoginPresenter's login chains report into: login status and
 * type from parsed replies, separate error channels for different failure paths, the user policy,
 * and notice dismissal at the end of the guide step.
 */
package login;

import dandelion.com.oray.dandelion.bean.UserPolicy;

public interface LoginStateView {
    void showApiError(Throwable error);
    void showException(Throwable error);
    void showError(Throwable error);

    void setLoginStatus(int status);
    void updateLoginType(int type);
    void requestLoginCode(String loginCode,int loginType);

    void showLoginInfo(String user,String pwd,String token,boolean canAuto);

    void showAlert(String msg);
    void showMessage(String msg);

    void showHint(String hint);
    void onLoginFinished();

    void showAccountError(String pwd,String msg);
    void showToast3(String msg);

    void showRequestError(Throwable error);

    void showAuthUrl(String url);
    void showLoginFailure(Throwable error);
    void onNoticeDismissed(String msg);
    void showUserPolicy(UserPolicy policy);
}
