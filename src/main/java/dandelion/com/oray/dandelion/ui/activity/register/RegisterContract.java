/*
 * Declares the three roles of sign-up: the screen receives result codes and stop-countdown calls,
 * the presenter side takes requests and gets back codes or errors, and the model side runs them
 * and may throw.
 */
package dandelion.com.oray.dandelion.ui.activity.register;

public interface RegisterContract {
    interface View{
        void handleRegisterResponseCode(int code);

        void handleStopCountDown();
    }

    interface Presenter{
        void requestMobileRegister(String phone, String passwork,String deviceUuid,String veriCode);

        /**
         * RegistActivity passes the skip flag as isBind, authType (0 phone, 1 email) as userType
         * and the phone number or email as userName1.
         */
        void requestAccountRegister(String userName, String passwork,String deviceUuid, boolean isBind, int userType, String userName1,String authCode);

        void requestGetMobileAuthCode(String deviceUuid,String phone);

        void handleRegisterResponseCode(int code);

        void handleReigsterException(Throwable throwable);

        void handleGetMobileAuthCodeException(Throwable throwable);

        void handGetMobileAuthCodeResponseCode(int code);
    }

    interface Model{
        void executeMobileRegister(String phone, String passwork,String deviceUuid,String veriCode)throws Exception;

        void executeAccountRegister(String userName, String passwork,String deviceUuid, boolean isBind, int userType, String userName1,String authCode)throws Exception;

        void executeGetMobileAuthCode(String deviceUuid,String phone)throws Exception;

    }
}
