/*
 * Network layer for the SMS step: each method wraps an ApiRequestUtils call with
 * RxUtils.observableTransformer and returns the Observable for the view model to subscribe to.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.bindaccount.bindmobile.checksms;

import android.app.Application;

import com.brivatia.basevpn.mvvm.model.BaseModel;

import io.reactivex.Observable;

import app.common2.ApiRequestUtils;
import app.util.RxUtils;

public class BindMobileCheckModel extends BaseModel {


    public BindMobileCheckModel(Application application) {
        super(application);
    }

    public Observable<String> bindMobile(String mobile, String smsCode, String smsCaptchaToken) {
        return ApiRequestUtils.bindVpnIdMobile(mobile, smsCode, smsCaptchaToken)
                .compose(RxUtils.observableTransformer());
    }

    public Observable<String> sendSmsCode(String mobile, String smsCaptchaToken) {
        // The third argument is a fixed literal, so every code requested from here carries the
        // same value.
        return ApiRequestUtils.sendMobileSecCode(mobile, smsCaptchaToken, "pgy-code-api-bind")
                .compose(RxUtils.observableTransformer());
    }
}
