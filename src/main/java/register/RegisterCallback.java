/*
 * Registration events: coded results, failures as Throwables, and requests for SMS codes or
 * account creation.
 */
package register;

public interface RegisterCallback {
    void onRegisterResult(int errCode, String userId);
    void onSmsCodeResult(int errCode);

    void onNetworkError(Throwable th);
    void onRegisterError(Throwable th);
    void requestMobileAuthCode(String sessionId, String phoneNumber, String countryCode);
    void requestAccountRegister(String username, String password, String version, boolean agreePub, String mobile, String secCode);

}
