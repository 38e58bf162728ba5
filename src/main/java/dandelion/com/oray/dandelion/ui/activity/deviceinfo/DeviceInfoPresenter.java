/*
 * Links the device-info screen to its model. Request methods pass work to the model, and if
 * starting a call throws, they hand the exception to the view's onApiException. Handle methods
 * forward the model's outcomes to the view only while getView is not null, so results that arrive
 * after the view is gone are dropped. A failed page probe is just logged and ends the loading
 * state, which keeps the page row hidden.
 */
package dandelion.com.oray.dandelion.ui.activity.deviceinfo;

import dandelion.com.oray.dandelion.base.BasePresenter;
import com.brivatia.common.utils.LogUtils;

public class DeviceInfoPresenter extends BasePresenter<DeviceInfoActivity, DeviceInfoModel, DeviceInfoContract.Presenter> {

    private static final String TAG = DeviceInfoPresenter.class.getSimpleName();

    @Override
    public DeviceInfoContract.Presenter getContract() {
        return new DeviceInfoContract.Presenter() {
            @Override
            public void requestForceForward(String deviceId) {
                // Only exceptions thrown while the call is being set up land here. Network errors
                // arrive later through handleForceForwardException.
                try {
                    m.getContract().requestForceForward(deviceId);
                } catch (Exception e) {
                    if (getView() != null) {
                        getView().onApiException(e);
                    }
                }
            }

            @Override
            public void handleForceForwardResponse(String result) {
                if (getView() != null) {
                    getView().getContract().handleForceForwardResult(result);
                }
            }

            @Override
            public void handleForceForwardException(Throwable throwable) {
                if (getView() != null) {
                    getView().getContract().handleForceForwardException(throwable);
                }
            }

            @Override
            public void requestCancelForceForward(String deviceId) {
                // Handled the same way as enabling, except that success is never forwarded because
                // the model ignores it.
                try {
                    m.getContract().requestCancelForceForward(deviceId);
                } catch (Exception e) {
                    if (getView() != null) {
                        getView().onApiException(e);
                    }
                }
            }

            @Override
            public void handleCancelForceForwardException(Throwable throwable) {
                if (getView() != null) {
                    getView().getContract().handleCancelForceForwardException(throwable);
                }
            }

            @Override
            public void requestCheckKod(String url) {
                // A setup failure goes to onApiException, which does not end the loading state
                // started before the probe.
                try {
                    m.getContract().requestCheckKod(url);
                } catch (Exception e) {
                    if (getView() != null) {
                        getView().onApiException(e);
                    }
                }
            }

            @Override
            public void handleCheckKodResponse(String result) {
                if (getView() != null) {
                    getView().getContract().handleCheckKodResult(result);
                }
            }

            @Override
            public void handleCheckKodException(Throwable throwable) {
                // The probe has no View callback for failure. It is logged here, and only the
                // loading state is cleared.
                LogUtils.e(TAG, "requestCheckKod: " + throwable.getLocalizedMessage());
                if (getView() != null) {
                    getView().stopLoading();
                }
            }
        };
    }

    @Override
    public DeviceInfoModel getModel() {
        // Each call builds a new model bound to this presenter, which the model uses to report
        // results.
        return new DeviceInfoModel(this);
    }
}
