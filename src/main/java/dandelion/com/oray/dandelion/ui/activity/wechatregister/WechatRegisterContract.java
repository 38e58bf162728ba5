/*
 * Declares the three layers of the registration flow: the view calls
 * Presenter.requestWechatAuthorizeRegister, the presenter calls
 * Model.executeWechatAuthorizeRegister, and the model reports back through the presenter's handle
 * methods, which call View.
 */
package dandelion.com.oray.dandelion.ui.activity.wechatregister;

public interface WechatRegisterContract {
    interface Model {
        void executeWechatAuthorizeRegister(String currPasswd, String mUserInfo, String auth) throws Exception;
    }

    interface Presenter {
        void requestWechatAuthorizeRegister(String currPasswd, String mUserInfo, String auth);

        void handleWechatAuthorizeRegisterResponse(String json);

        void handleWechatAuthorizeRegisterException(Throwable throwable);
    }

    interface View {

        /**
         * 注册成功处理
         */
        void handleWechatAuthorizeRegisterResult(String s);
    }
}
