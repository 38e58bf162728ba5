package dandelion.com.oray.dandelion.ui.fragment.modify_passwd.check;

import android.app.Application;

import com.brivatia.basevpn.mvvm.model.BaseModel;

import lib.shared.common.utils.RxUtils;

import app.core.common.base.utils.AccountApi;

import f.a.j_2;

/**
 * Model for the password-change check screen. The view model passes the MD5 hash to
 * verifyPassword, not the typed password.
 */
public class CheckPassModel extends BaseModel {
    public CheckPassModel(Application application) {
        super(application);
    }

    public j_2<String> sendSmsCode(String phone) {
        // Type and purpose arguments are fixed here, so callers only choose the phone number.
        return AccountApi.sendSms(phone, "mobile", "VpnIdUpdatePwd")
                .h(RxUtils.scheduler());
    }

    public j_2<String> verifyPassword(String account) {
        return AccountApi.checkPassword(account)
                .h(RxUtils.scheduler());
    }

    public j_2<String> verifySmsCode(String vpnCode) {
        return AccountApi.checkSmsCode(vpnCode)
                .h(RxUtils.scheduler());
    }
}
