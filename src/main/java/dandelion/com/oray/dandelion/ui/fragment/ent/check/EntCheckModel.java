package dandelion.com.oray.dandelion.ui.fragment.ent.check;

import android.app.Application;

import com.brivatia.basevpn.mvvm.model.BaseModel;

import dandelionmodel.j_2;

import app.util.RxUtils;

import app.common2.ApiRequestUtils;

public class EntCheckModel extends BaseModel {
    public EntCheckModel(Application application) {
        super(application);
    }

    public j_2<String> verifyPassword(String password) {
        return ApiRequestUtils.verifyVpnIdPassword(password).h(RxUtils.observableTransformer());
    }

    public j_2<String> verifySmsCode(String code) {
        return ApiRequestUtils.verifyVpnIdCode(code, "AccountSecurity").h(RxUtils.observableTransformer());
    }

    public j_2<String> requestCaptcha() {
        return ApiRequestUtils.sendVpnIdCode("pgy-code-api-auth", "").h(RxUtils.observableTransformer());
    }
}
