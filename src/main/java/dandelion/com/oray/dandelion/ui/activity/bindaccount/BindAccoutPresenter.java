/*
 * Links the account screen to its model. Each request method shows loading when a view is
 * attached, then asks the model to send the request, and logs any exception thrown while starting
 * it. Each outcome handler logs the error and returns quietly if the view is gone. It passes an
 * ApiException to the view's matching code handler and answers any other Throwable with a fixed
 * failure toast.
 */
package dandelion.com.oray.dandelion.ui.activity.bindaccount;

import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BasePresenter;
import com.brivatia.common.utils.LogUtils;

public class BindAccoutPresenter extends BasePresenter<BindAccountActivity, BindAccountModel, BindAccountContract.Presenter> {
    private static final String TAG = BindAccoutPresenter.class.getSimpleName();

    @Override
    public BindAccountContract.Presenter getContract() {
        return new BindAccountContract.Presenter() {
            @Override
            public void reuqestBindWechat(String code, boolean isForce) {
                if (getView() != null) {
                    getView().showLoading();
                }
                try {
                    // If starting the request throws, the exception is only logged and no view
                    // callback follows, so the loading shown above is not stopped here.
                    m.getContract().executeBindWechat(code, isForce);
                } catch (Exception e) {
                    LogUtils.e(TAG, "reuqestBindWechat : " + e.getLocalizedMessage());
                }
            }

            @Override
            public void handBindWechatResponse(String result) {
                // The result is forwarded only while a view is attached; once the view is gone it
                // is dropped.
                if (getView() != null) {
                    getView().getContract().handleBindWechatResult(result);
                }
            }

            @Override
            public void handleBindWechatException(Throwable e) {
                LogUtils.i(TAG, "requestBindWechat : " + e.getMessage());
                if (getView() == null) {
                    return;
                }
                // Only ApiException carries a code for the view to branch on. Other Throwables get
                // the bind-failure toast without reaching executeBindWechatException, which is
                // where stopLoading runs.
                if (e instanceof ApiException) {
                    getView().getContract().handleBindWechatException((ApiException) e);
                } else {
                    getView().showToast(R.string.bind_fail);
                }
            }

            @Override
            public void requestUnBindWechat() {
                if (getView() != null) {
                    getView().showLoading();
                }
                try {
                    m.getContract().executeUnBindWechat();
                } catch (Exception e) {
                    LogUtils.e(TAG, "requestUnBindWechat : " + e.getLocalizedMessage());
                }
            }

            @Override
            public void handleUnBindWechatException(Throwable e) {
                LogUtils.e(TAG, "requestUnBindWechat ：" + e.getLocalizedMessage());
                if (getView() == null) {
                    return;
                }
                // Same split as for binding; an unbind success arrives here as an ApiException and
                // is passed on to the view's code handler.
                if (e instanceof ApiException) {
                    getView().getContract().handleUnBindWechatException((ApiException) e);
                } else {
                    getView().showToast(R.string.unbinded_fail);
                }
            }

            @Override
            public void reuqestUnBindMobile() {
                if (getView() != null) {
                    getView().showLoading();
                }
                try {
                    m.getContract().executeUnBindMobile();
                } catch (Exception e) {
                    LogUtils.e(TAG, "reuqestUnBindMobile : " + e.getLocalizedMessage());
                }
            }

            @Override
            public void handleUnBindMobileException(Throwable e) {
                LogUtils.e(TAG, "handleUnBindMobileException ：" + e.getLocalizedMessage());
                if (getView() == null) {
                    return;
                }
                // Non-ApiException failures show the unbind-failure toast without calling the
                // view's handler, so stopLoading is not called on this path.
                if (e instanceof ApiException) {
                    getView().getContract().handleUnBindMobileException((ApiException) e);
                } else {
                    getView().showToast(R.string.unbinded_fail);
                }
            }


        };
    }

    @Override
    public BindAccountModel getModel() {
        // Creates a new model bound to this presenter on each call.
        return new BindAccountModel(this);
    }
}
