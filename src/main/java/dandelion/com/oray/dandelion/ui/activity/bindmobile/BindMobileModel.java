/*
 * Sends the SMS-code and bind requests through ApiRequestUtils on the schedulers set by
 * SubscribeUtils and reports back to the presenter. Every outcome the presenter sees arrives
 * through the error callback, since both success callbacks are empty.
 */
package dandelion.com.oray.dandelion.ui.activity.bindmobile;

import dandelion.com.oray.dandelion.base.BaseModel;
import dandelion.com.oray.dandelion.utils.ApiRequestUtils;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

public class BindMobileModel extends BaseModel<BindMobilePresenter, BindMobileContract.Model> {
    public BindMobileModel(BindMobilePresenter presenter) {
        super(presenter);
    }

    @Override
    public BindMobileContract.Model getContract() {
        return new BindMobileContract.Model() {
            @Override
            public void executePhoneAuthCode(String phoneNumber) throws Exception {
                // The success handler ignores the response; handlePhoneAuthCodeException receives
                // each error and treats ApiException code 204 among them as success.
                Disposable disposable = ApiRequestUtils.requestPhoneAuthCode(phoneNumber, "mobile", "VpnIdBindMobile")
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe(response -> {
                                },
                                throwable -> p.getContract().handlePhoneAuthCodeException(throwable)
                        );
                // The subscription is stored in the presenter's disposable list, the only
                // reference kept to it.
                p.getmDisposableList().add(disposable);
            }

            @Override
            public void executeBindMobile(String phoneNumber, String phoneAuth) throws Exception {
                // Same pattern as the code request; results reach handleBindMobileException.
                Disposable disposable = ApiRequestUtils.requestBindMobile(phoneNumber, phoneAuth)
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe(response -> {
                                },
                                throwable -> p.getContract().handleBindMobileException(throwable)
                        );
                p.getmDisposableList().add(disposable);
            }
        };
    }
}
