/*
 * Runs the three network calls of the device-info screen through ApiRequestUtils. Each one uses
 * the scheduler switch from SubscribeUtils and reports its outcome to the presenter's contract.
 * Every subscription is added to the presenter's disposable list, so the presenter keeps track of
 * all of them.
 */
package dandelion.com.oray.dandelion.ui.activity.deviceinfo;

import dandelion.com.oray.dandelion.base.BaseModel;
import dandelion.com.oray.dandelion.utils.ApiRequestUtils;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

public class DeviceInfoModel extends BaseModel<DeviceInfoPresenter, DeviceInfoContract.Model> {

    /**
     * Holds only the latest subscription. Earlier ones remain reachable through the presenter's
     * list.
     */
    Disposable mDisposable;

    public DeviceInfoModel(DeviceInfoPresenter presenter) {
        super(presenter);
    }

    @Override
    public DeviceInfoContract.Model getContract() {
        return new DeviceInfoContract.Model() {
            @Override
            public void requestForceForward(String deviceId) throws Exception {
                // A success goes to handleForceForwardResponse and any error goes to
                // handleForceForwardException.
                mDisposable = ApiRequestUtils.requestForceForward(deviceId)
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe(result -> {
                            p.getContract().handleForceForwardResponse(result);
                        }, throwable -> {
                            p.getContract().handleForceForwardException(throwable);
                        });
                // Adding the subscription lets the presenter track it after this field is
                // overwritten.
                p.getmDisposableList().add(mDisposable);
            }

            @Override
            public void requestCancelForceForward(String deviceId) throws Exception {
                // The success value is ignored. The screen treats an ApiException with code 204 as
                // a successful cancel.
                mDisposable = ApiRequestUtils.requestCancelForceForward(deviceId)
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe(result -> {
                        }, throwable -> {
                            p.getContract().handleCancelForceForwardException(throwable);
                        });
                p.getmDisposableList().add(mDisposable);
            }

            @Override
            public void requestCheckKod(String url) throws Exception {
                // The probe's response goes to handleCheckKodResponse and any error goes to
                // handleCheckKodException.
                mDisposable = ApiRequestUtils.requestCheckKod(url)
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe(result -> {
                            p.getContract().handleCheckKodResponse(result);
                        }, throwable -> {
                            p.getContract().handleCheckKodException(throwable);
                        });
                // Tracked like the other requests so the presenter holds every live call.
                p.getmDisposableList().add(mDisposable);
            }
        };
    }
}
