/*
 * Declares the three layers of the bind flow: the view calls Presenter.requestWechatAuthorizeBind,
 * the presenter calls Model.executeWechatAuthorizeBind, and the model reports back through the
 * presenter's handle methods, which call View.
 */
package dandelion.com.oray.dandelion.ui.activity.wechatbind;

public interface WechatBindContract {
    interface Model {
        void executeWechatAuthorizeBind(String currPasswd, String mUserInfo, String auth) throws Exception;
    }

    interface Presenter {
        void requestWechatAuthorizeBind(String currPasswd, String mUserInfo, String auth);

        void handleWechatAuthorizeBindResponse(String json);

        void handleWechatAuthorizeBindException(Throwable throwable);
    }

    interface View {
        void handleWechatAuthorizeBindResult(String result);

        void handleWechatAuthorizeBindToast();
    }
}
