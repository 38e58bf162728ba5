/*
 * Sits between BindMobileActivity and BindMobileModel: the request methods forward user input to
 * the model, and the two handle methods turn what the model reports into view calls. ApiException
 * code 204 counts as success on both paths. Other known codes pick a specific toast, 401002 opens
 * the refresh-token dialog, and any other Throwable shows the connect-server error. Each handle
 * method first checks the view for null, since results arrive after an asynchronous call.
 */
package dandelion.com.oray.dandelion.ui.activity.bindmobile;

import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BasePresenter;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.UIUtils;

public class BindMobilePresenter extends
        BasePresenter<BindMobileActivity, BindMobileModel, BindMobileContract.Presenter> {

    private static final String TAG = "BindMobilePresenter";

    @Override
    public BindMobileContract.Presenter getContract() {
        return new BindMobileContract.Presenter() {
            @Override
            public void requestPhoneAuthCode(String phoneNumber) {
                // An exception thrown while starting the request is only logged, and the view gets
                // no callback.
                try {
                    m.getContract().executePhoneAuthCode(phoneNumber);
                } catch (Exception e) {
                    LogUtils.e(TAG, "requestPhoneAuthCode : " + e.getLocalizedMessage());
                }
            }

            @Override
            public void handlePhoneAuthCodeException(Throwable e) {
                // getView may be null when the result arrives after the screen is gone; the result
                // is then dropped.
                if (getView() == null)
                    return;
                if (e instanceof ApiException) {
                    int code = ((ApiException) e).getCode();
                    if (code == 204) {
                        getView().getContract().handlePhoneAuthCodeSuccess();
                    } else {
                        // Every failure with a code stops the countdown first, re-enabling the
                        // label, then picks a message; for example code 400037 re-enables it and
                        // shows phone_binded.
                        getView().getContract().handlePhoneAuthCodeStopCount();
                        switch (code) {
                            case 400037:
                                getView().showToast(R.string.phone_binded);
                                break;
                            case 401002:
                                UIUtils.showRefreshTokenDialog(getView());
                                break;
                            default:
                                getView().showToast(R.string.regist_error_6003);
                                break;
                        }
                    }
                } else {
                    // A failure that is not an ApiException also re-enables the label.
                    getView().getContract().handlePhoneAuthCodeStopCount();
                    getView().showToast(R.string.connect_server_error);
                }
            }

            @Override
            public void requestBindMobile(String phoneNumber, String phoneAuth) {
                try {
                    m.getContract().executeBindMobile(phoneNumber, phoneAuth);
                } catch (Exception e) {
                    LogUtils.e(TAG, "requestBindMobile : " + e.getLocalizedMessage());
                }
            }

            @Override
            public void handleBindMobileException(Throwable e) {
                if (getView() == null)
                    return;
                // stopLoading runs before the code is read, so the loading state ends on success
                // as well as on every failure.
                getView().stopLoading();
                if (e instanceof ApiException) {
                    int code = ((ApiException) e).getCode();
                    switch (code) {
                        case 204:
                            getView().getContract().handleBindMobileSuccess();
                            break;
                        // Both codes show the same authen_code_error message.
                        case 400024:
                        case 400025:
                            getView().showToast(R.string.authen_code_error);
                            break;
                        case 401002:
                            UIUtils.showRefreshTokenDialog(getView());
                            break;
                        case 400026:
                            getView().showToast(R.string.get_captcha_first);
                            break;
                        default:
                            getView().showToast(R.string.bind_fail);
                            break;
                    }
                } else {
                    getView().showToast(R.string.connect_server_error);
                }
            }
        };
    }

    /**
     * Each call builds a new model bound to this presenter.
     */
    @Override
    public BindMobileModel getModel() {
        return new BindMobileModel(this);
    }
}
