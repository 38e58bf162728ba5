/*
 * Wraps three account-check requests from ApiRequestUtils: password check, SMS code check and
 * sending an SMS code. Each goes through RxUtils.observableTransformer(), so the view model gets a
 * ready-to-subscribe Observable of the raw response string.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.check;

import android.app.Application;

import com.brivatia.basevpn.mvvm.model.BaseModel;

import io.reactivex.Observable;

import app.util.RxUtils;

import app.common2.ApiRequestUtils;

public class EntCheckModel extends BaseModel {
    public EntCheckModel(Application application) {
        super(application);
    }

    public Observable<String> verifyPassword(String password) {
        return ApiRequestUtils.verifyVpnIdPassword(password).compose(RxUtils.observableTransformer());
    }

    public Observable<String> verifySmsCode(String code) {
        // "AccountSecurity" is passed as a fixed second argument, so every SMS check made here
        // uses the same value.
        return ApiRequestUtils.verifyVpnIdCode(code, "AccountSecurity").compose(RxUtils.observableTransformer());
    }

    public Observable<String> requestCaptcha() {
        // Sends with fixed arguments; the caller can't choose the target.
        return ApiRequestUtils.sendVpnIdCode("pgy-code-api-auth", "").compose(RxUtils.observableTransformer());
    }
}
