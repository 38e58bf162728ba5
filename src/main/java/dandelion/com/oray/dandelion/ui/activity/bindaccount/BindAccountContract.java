/*
 * Declares the three roles of the account-binding screen: the Model sends bind and unbind
 * requests, the Presenter starts them and receives their raw outcomes, and the View gets bind
 * results and ApiException outcomes. Unbind success has no callback of its own and reaches the
 * View through the exception methods.
 */
package dandelion.com.oray.dandelion.ui.activity.bindaccount;

import com.zhouyou.http.exception.ApiException;

public interface BindAccountContract {
    interface Model {
        void executeBindWechat(String code, boolean isForce) throws Exception;
        void executeUnBindWechat() throws Exception;
        void executeUnBindMobile() throws Exception;
    }

    interface View {
        void handleBindWechatResult(String json);
        void handleBindWechatException(ApiException e);
        void handleUnBindWechatException(ApiException e);
        void handleUnBindMobileException(ApiException e);
    }

    interface Presenter {
        void reuqestBindWechat(String code, boolean isForce);
        void handBindWechatResponse(String result);
        void handleBindWechatException(Throwable e);
        void requestUnBindWechat();
        void handleUnBindWechatException(Throwable e);
        void reuqestUnBindMobile();
        void handleUnBindMobileException(Throwable e);
    }
}
