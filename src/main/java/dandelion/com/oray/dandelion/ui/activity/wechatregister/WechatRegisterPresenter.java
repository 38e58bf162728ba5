/*
 * Forwards the registration request from WeChatRegistAccountActivity to WechatRegisterModel and
 * turns the outcome into view calls. Success hands the response string to the view contract.
 * Failures stop loading and may show a toast.
 */
package dandelion.com.oray.dandelion.ui.activity.wechatregister;

import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BasePresenter;
import com.brivatia.common.utils.LogUtils;

public class WechatRegisterPresenter extends BasePresenter<WeChatRegistAccountActivity, WechatRegisterModel, WechatRegisterContract.Presenter> {
    private static final String TAG = WechatRegisterPresenter.class.getSimpleName();

    @Override
    public WechatRegisterContract.Presenter getContract() {
        return new WechatRegisterContract.Presenter() {
            @Override
            public void requestWechatAuthorizeRegister(String currPasswd, String mUserInfo, String auth) {
                try {
                    // Exceptions thrown while the request is being built are only logged, and the
                    // view gets no callback.
                    m.getContract().executeWechatAuthorizeRegister(currPasswd, mUserInfo, auth);
                } catch (Exception e) {
                    LogUtils.e(TAG, "requestWechatAuthorizeRegister: " + e.getLocalizedMessage());
                }

            }

            @Override
            public void handleWechatAuthorizeRegisterResponse(String json) {
                // The view can be detached before the request finishes, so every callback checks
                // getView first.
                if (getView() != null) {
                    getView().getContract().handleWechatAuthorizeRegisterResult(json);
                }
            }

            @Override
            public void handleWechatAuthorizeRegisterException(Throwable throwable) {
                if (getView() == null) {
                    return;
                }
                getView().stopLoading();
                if (throwable instanceof ApiException) {
                    int errorCode = ((ApiException) throwable).getCode();

                    // Only code 400001 produces a message, passwd_input_error; other API codes end
                    // with loading stopped and no toast.
                    if (errorCode == 400001) {
                        getView().showToast(R.string.passwd_input_error);
                    }
                } else {
                    // Any failure that is not an ApiException shows connect_server_error.
                    getView().showToast(R.string.connect_server_error);
                }
            }
        };
    }

    @Override
    public WechatRegisterModel getModel() {
        return new WechatRegisterModel(this);
    }
}
