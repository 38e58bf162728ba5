/*
 * Defines the three roles of the password-change screen. The model runs the network calls and
 * reports to the presenter's handle methods. The presenter turns those results into calls on the
 * view's methods.
 */
package dandelion.com.oray.dandelion.ui.activity.modifypasswd;

public interface ModifyPassWdContract {

    interface View{
        void handleModifyPwdSuccess();
        void handleVisitorLoginSuccess();
    }
    interface Presenter{
        void requestModifyPasswd(String password,String newPassword);
        void handleModifyPasswdException(Throwable th);
        void requestVisitorLogin(String vpnId, String md5Pwd);
        void handleVisitorLoginSuccess();
        void handleVisitorLoginException(Throwable th);

    }
    interface Model {
        void executeModifyPasswd(String password,String newPassword) throws Exception;
        void executeVisitorLogin(String vpnId, String md5Pwd) throws Exception;
    }
}
