/*
 * Sits between the bind screen and WechatBindModel: it forwards the bind request to the model and
 * turns the outcome into calls on the view. Success passes the response string to the view
 * contract. Failures stop the loading indicator and choose a message or dialog from the error
 * code.
 */
package dandelion.com.oray.dandelion.ui.activity.wechatbind;

import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BasePresenter;
import dandelion.com.oray.dandelion.helper.LoginUIHelper;
import com.brivatia.common.utils.LogUtils;

/**
 * 逻辑处理判断以及更新UI
 */

public class WechatBindPresenter extends BasePresenter<WeChatBindAccountActivity, WechatBindModel, WechatBindContract.Presenter> {
    private static final String TAG = WechatBindPresenter.class.getSimpleName();

    @Override
    public WechatBindContract.Presenter getContract() {
        return new WechatBindContract.Presenter() {
            @Override
            public void requestWechatAuthorizeBind(String currPasswd, String mUserInfo, String auth) {
                try {
                    // Exceptions thrown while the request is being built are only logged; the view
                    // is not told and no callback follows.
                    m.getContract().executeWechatAuthorizeBind(currPasswd, mUserInfo, auth);
                } catch (Exception e) {
                    LogUtils.e(TAG, "requestWechatAuthorizeBind: " + e.getLocalizedMessage());
                }
            }

            @Override
            public void handleWechatAuthorizeBindResponse(String json) {
                // The view can be gone by the time the request finishes, so each callback checks
                // getView first.
                if (getView() != null) {
                    getView().getContract().handleWechatAuthorizeBindResult(json);
                }
            }

            @Override
            public void handleWechatAuthorizeBindException(Throwable throwable) {
                if (getView() == null) {
                    return;
                }
                getView().stopLoading();
                if (throwable instanceof ApiException) {
                    // Codes 400001 and 401001 give the view's password-error toast, 400035 opens
                    // the login error dialog, and any other code shows bind_fail.
                    switch (((ApiException) throwable).getCode()) {
                        case 400001:
                        case 401001:
                            getView().getContract().handleWechatAuthorizeBindToast();
                            break;
                        case 400035:
                            LoginUIHelper.showLoginErrorDialog(getView());
                            break;
                        default:
                            getView().showToast(R.string.bind_fail);
                            break;
                    }

                } else {
                    // Any failure that is not an ApiException shows connect_server_error.
                    getView().showToast(R.string.connect_server_error);
                }
            }
        };
    }

    @Override
    public WechatBindModel getModel() {
        return new WechatBindModel(this);
    }
}
