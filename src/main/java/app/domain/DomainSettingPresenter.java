/*
 * Connects the domain setting screen to DomainCheckPresenter. checkDomain starts the request
 * through the model's action. The model then reports back through onResult or onError, which
 * forward to the view's contract as onSuccess or onError. Every view call is skipped while no view
 * is attached.
 */
package app.domain;

import com.brivatia.common.utils.LogUtils;

import dandelion.com.oray.dandelion.ui.fragment.privatization.DomainSettingUI;

import app.mvp.BaseMvpPresenter;

public class DomainSettingPresenter extends BaseMvpPresenter<DomainSettingUI, DomainCheckPresenter, DomainCheckCallback> {

    public static final String TAG = "h";

    @Override
    public DomainCheckPresenter createModel() {
        return new DomainCheckPresenter(this);
    }

    public DomainCheckCallback createCallback() {
        return new DomainCheckCallback() {
            @Override
            public void checkDomain(String body) {
                try {
                    model.createAction().check(body);
                } catch (Exception e) {
                    LogUtils.e(TAG, "requestCheckPrivatizationApi: " + e.getLocalizedMessage());
                    if (getView() != null) {
                        getView().getContract().onError(e);
                    }
                }
            }

            @Override
            public void onResult(String msg) {
                if (getView() != null) {
                    getView().getContract().onSuccess(msg);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (getView() != null) {
                    getView().getContract().onError(throwable);
                }
            }
        };
    }
}
