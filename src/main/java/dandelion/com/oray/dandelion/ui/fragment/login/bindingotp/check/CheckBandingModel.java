/*
 * Thin network layer for the token-binding check screen. Each method forwards its arguments
 * unchanged to an ApiRequestUtils call and applies RxUtils.observableTransformer, so
 * CheckBandingTokenViewModel can subscribe directly and receive the raw reply string.
 */
package dandelion.com.oray.dandelion.ui.fragment.login.bindingotp.check;

import android.app.Application;

import app.common2.ApiRequestUtils;
import app.util.RxUtils;

import com.brivatia.basevpn.mvvm.model.BaseModel;

import io.reactivex.Observable;

/**
 * 绑定Token页面Model
 */
public class CheckBandingModel extends BaseModel {
    public CheckBandingModel(Application application) {
        super(application);
    }

    /**
     * Arguments pass through in the same positions, so callers must follow this order:
     * bindingType, userName, tgCode, deviceCode, hashString.
     */
    public Observable<String> bindToken(int bindingType, String userName, String tgCode, String deviceCode, String hashString) {
        return ApiRequestUtils.bindToken(bindingType, userName, tgCode, deviceCode, hashString)
                .compose(RxUtils.observableTransformer());
    }

    public Observable<String> fetchDeviceInfo(String clientId) {
        return ApiRequestUtils.getDeviceInfo(clientId)
                .compose(RxUtils.observableTransformer());
    }

    public Observable<String> verifyBindingCode(String userName, String tgCode, String code, String deviceCode) {
        return ApiRequestUtils.verifyBindingCode(userName, tgCode, code, deviceCode)
                .compose(RxUtils.observableTransformer());
    }

    /**
     * Always requests the fixed code type pgy-code-web-login, with an empty second argument.
     */
    public Observable<String> requestWebLoginCode() {
        return ApiRequestUtils.requestCode("pgy-code-web-login", "")
        .compose(RxUtils.observableTransformer());
    }
}
