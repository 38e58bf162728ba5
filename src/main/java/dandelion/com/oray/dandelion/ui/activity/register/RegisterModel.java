/*
 * Runs the three sign-up network calls. Each one builds a request from ApiRequestUtils, maps the
 * response to an int code with JsonUtils.parseResultCode, applies SubscribeUtils.switchSchedulers
 * and subscribes. The code or the error then goes back through p.getContract(). Both register
 * calls report to handleRegisterResponseCode and handleReigsterException; the captcha call has its
 * own pair, handGetMobileAuthCodeResponseCode and handleGetMobileAuthCodeException.
 */
package dandelion.com.oray.dandelion.ui.activity.register;

import dandelion.com.oray.dandelion.base.BaseModel;
import dandelion.com.oray.dandelion.utils.ApiRequestUtils;
import dandelion.com.oray.dandelion.utils.JsonUtils;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

public class RegisterModel extends BaseModel<RegisterPresenter, RegisterContract.Model> {


    public RegisterModel(RegisterPresenter p) {
        super(p);
    }

    @Override
    public RegisterContract.Model getContract() {
        // Each call returns a new anonymous implementation; its methods keep no state of their
        // own.
        return new RegisterContract.Model() {
            @Override
            public void executeMobileRegister(String phone, String passwork, String deviceUuid, String veriCode) throws Exception {
                Disposable disposable = ApiRequestUtils.requestPhoneRegister(phone,passwork,deviceUuid,veriCode)
                        .map(JsonUtils::parseResultCode)
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe(code -> p.getContract().handleRegisterResponseCode(code),
                                throwable -> p.getContract().handleReigsterException(throwable));
                // The subscription is kept in p.getmDisposableList() rather than dropped, so it
                // stays reachable alongside the other requests in that list.
                p.getmDisposableList().add(disposable);
            }

            @Override
            public void executeAccountRegister(String userName, String passwork,String deviceUuid, boolean isBind, int userType, String userName1,String authCode) throws Exception {
                Disposable disposable = ApiRequestUtils.requestAccountRegister(userName,passwork,deviceUuid,isBind,userType,userName1,authCode)
                        .map(JsonUtils::parseResultCode)
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe(code -> p.getContract().handleRegisterResponseCode(code),
                                throwable -> p.getContract().handleReigsterException(throwable));
                // Account registration stores its subscription the same way, whether the contact
                // is a phone number or an email.
                p.getmDisposableList().add(disposable);
            }

            @Override
            public void executeGetMobileAuthCode(String deviceUuid, String phone) throws Exception {
                Disposable disposable = ApiRequestUtils.requestPhoneCAptha(deviceUuid,phone)
                        .map(JsonUtils::parseResultCode)
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe(code -> p.getContract().handGetMobileAuthCodeResponseCode(code),
                                throwable -> p.getContract().handleGetMobileAuthCodeException(throwable));
                // The captcha request's subscription joins the same list as the register calls'.
                p.getmDisposableList().add(disposable);
            }
        };
    }
}
