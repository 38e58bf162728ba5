/*
 * Drives the Mine screen: its contract asks MineModel to run the update check or the advertisement
 * request, logs each response and passes it to the attached view. Update failures are split by
 * type, and only ApiException instances reach the view. Other update failures and all
 * advertisement failures are only logged. View calls are skipped when getView() returns null.
 */
package dandelion.com.oray.dandelion.ui.fragment.mine;

import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.base.fragmentMvp.BaseUIPresenter;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.SensorDataAnalytics;

/**
 * 我的 Presenter
 */

public class MinePresenter extends BaseUIPresenter<MineUI, MineModel, MineContract.Presenter> {
    private static final String TAG = "MinePresenter";

    @Override
    public MineContract.Presenter getContract() {
        return new MineContract.Presenter() {

            @Override
            public void requestUpdate() {
                try {
                    m.getContract().executeUpdate();
                    // Sent only after executeUpdate returns without throwing, so the event records
                    // a check that was started, not one that finished. The two labels are fixed
                    // strings.
                    SensorDataAnalytics.sendSensorEvent("\u6211\u7684", "\u6211\u7684_\u68c0\u67e5\u66f4\u65b0");
                } catch (Exception e) {
                    LogUtils.e(TAG, "requestUpdate: " + e.getLocalizedMessage());
                }
            }

            @Override
            public void handleUpdateResponse(String response) {
                LogUtils.i(TAG, "requestUpdate: " + response);
                if (getView() != null) {
                    getView().getContract().handleUpdateResult(response);
                }
            }

            @Override
            public void handleUpdateException(Throwable e) {
                // An ApiException is logged at info level and handed to the view cast as
                // ApiException. Any other Throwable is logged at error level and goes no further.
                if (e instanceof ApiException) {
                    LogUtils.i(TAG, "requestUpdate: " + e.getMessage());
                    if (getView() != null) {
                        getView().getContract().handleUpdateException((ApiException) e);
                    }
                } else {
                    LogUtils.e(TAG, "requestUpdate: " + e.getMessage());
                }
            }

            @Override
            public void requestAdvertise() {
                try {
                    m.getContract().executeAdvertise();
                } catch (Exception e) {
                    LogUtils.e(TAG, "requestAdvertise: " + e.getLocalizedMessage());
                }
            }

            @Override
            public void handleAdvertiseResponse(String response) {
                LogUtils.i(TAG, "requestAdPositionId: " + response);
                if (getView() != null) {
                    getView().getContract().handleAdvertiseResult(response);
                }
            }

            @Override
            public void handleAdvertiseException(Throwable e) {
                LogUtils.e(TAG, "requestAdPositionId: " + e.getMessage());
            }
        };
    }

    @Override
    public MineModel getModel() {
        // Builds a new MineModel bound to this presenter on every call.
        return new MineModel(this);
    }
}
