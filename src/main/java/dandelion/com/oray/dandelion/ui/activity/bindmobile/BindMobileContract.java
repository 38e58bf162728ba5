/*
 * Declares the three roles of the bind-phone MVP set: the model starts network calls, the
 * presenter starts and reads them, and the view reacts to results.
 */
package dandelion.com.oray.dandelion.ui.activity.bindmobile;

public interface BindMobileContract {
    /**
     * Both methods may throw; the presenter catches and logs.
     */
    interface Model {
        void executePhoneAuthCode(String phoneNumber) throws Exception;

        void executeBindMobile(String phoneNumber, String phoneAuth) throws Exception;
    }
    interface Presenter {
        /*获取短信验证码*/
        void requestPhoneAuthCode(String phoneNumber);

        void handlePhoneAuthCodeException(Throwable e);

        /*请求绑定*/
        void requestBindMobile(String phoneNumber, String phoneAuth);

        void handleBindMobileException(Throwable e);
    }
    interface View {
        void handlePhoneAuthCodeSuccess();

        void handlePhoneAuthCodeStopCount();

        void handleBindMobileSuccess();
    }
}
