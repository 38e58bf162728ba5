/*
 * Presenter between the server setting screen and its model: the screen calls
 * requestCheckPrivatizationApi, the model issues the request, and the model's callbacks come back
 * here to be forwarded to the screen. Every forward checks getView() for null first, so a result
 * that arrives with no view attached is dropped.
 */
package dandelion.com.oray.dandelion.ui.activity.domainsetting;

import dandelion.com.oray.dandelion.base.BasePresenter;
import com.brivatia.common.utils.LogUtils;

public class DomainPresenter extends BasePresenter<DomainSettingActivity, DomainModel, DomainContract.Presenter> {
    private static final String TAG = "DomainPresenter";

    @Override
    public DomainContract.Presenter getContract() {
        return new DomainContract.Presenter() {

            @Override
            public void requestCheckPrivatizationApi(String result) {
                // Only exceptions thrown while starting the request land in this catch; failures
                // of the request itself come back later through
                // handleCheckPrivatizationApiException.
                try {
                    m.getContract().executerCheckPrivatizationApi(result);
                } catch (Exception e) {
                    LogUtils.e(TAG, "requestCheckPrivatizationApi: " + e.getLocalizedMessage());
                    if (getView() != null) {
                        getView().getContract().handleCheckPrivatizationApiException(e);
                    }
                }
            }

            @Override
            public void handleCheckPrivatizationApiResponse(String response) {
                if (getView() != null) {
                    getView().getContract().handleCheckPrivatizationApiResult(response);
                }
            }

            @Override
            public void handleCheckPrivatizationApiException(Throwable e) {
                if (getView() != null) {
                    getView().getContract().handleCheckPrivatizationApiException(e);
                }
            }
        };
    }

    @Override
    public DomainModel getModel() {
        // Each call builds a fresh model bound to this presenter.
        return new DomainModel(this);
    }
}
