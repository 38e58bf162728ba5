/*
 * Starts registration's two network operations: sending an SMS code and creating the account.
 */
package register;

public interface RegisterRequester {

    void sendMobileAuthCode(String areaCode, String phoneNumber, String bizType) throws Exception;

    void registerAccount(String username, String mobile, String password, String secCode, String reCode, boolean flag) throws Exception;
}
