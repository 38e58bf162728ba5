/*
 * Wraps three AccountApi calls (sending an SMS code, checking a password, checking an SMS code),
 * each returned as an Observable of the response string and passed through
 * RxUtils.observableTransformer.
 */
package dandelion.com.oray.dandelion.ui.fragment.modify_passwd.check;

import android.app.Application;

import com.brivatia.basevpn.mvvm.model.BaseModel;

import app.util.RxUtils;

import app.core.common.base.utils.AccountApi;

import io.reactivex.Observable;

public class CheckPassModel extends BaseModel {
    public CheckPassModel(Application application) {
        super(application);
    }

    public Observable<String> sendSmsCode(String phone) {
        // The two fixed string arguments are sent on every call; only phone varies.
        return AccountApi.sendSms(phone, "mobile", "VpnIdUpdatePwd")
                .compose(RxUtils.observableTransformer());
    }

    public Observable<String> verifyPassword(String account) {
        return AccountApi.checkPassword(account)
                .compose(RxUtils.observableTransformer());
    }

    public Observable<String> verifySmsCode(String vpnCode) {
        return AccountApi.checkSmsCode(vpnCode)
                .compose(RxUtils.observableTransformer());
    }
}
