/*
 * Wraps the three server calls behind the change-password screen as Observables of the raw
 * response string: requesting a verification code, checking an SMS code and checking the current
 * password. Each passes through RxUtils.observableTransformer(); nothing is subscribed here, so
 * the view model subscribes and owns the disposables.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.entchangepwd;

import android.app.Application;

import com.brivatia.basevpn.mvvm.model.BaseModel;

import io.reactivex.Observable;

import app.util.RxUtils;

import app.common2.ApiRequestUtils;

public class ChangePwdModel extends BaseModel {
    public ChangePwdModel(Application application) {
        super(application);
    }

    /**
     * 请求验证码
     * @param sign 签名
     * @return 结果
     */
    public Observable<String> sendPgyUpdatePwdCode(String sign) {
        return ApiRequestUtils.sendVpnIdCode("pgy-code-api-updatepwd", sign).compose(RxUtils.observableTransformer());
    }

    /**
     * 验证短信验证码是否正确
     * @param code 短信验证码
     * @return 验证结果
     */
    public Observable<String> sendVpnIdUpdatePwdCode(String code) {
        return ApiRequestUtils.verifyVpnIdCode(code, "VpnIdUpdatePwd").compose(RxUtils.observableTransformer());
    }

    /**
     * 验证修改密码页面输入的密码是否正确
     * @param pwd md5加密的密码
     * @return 结果
     */
    public Observable<String> sendSmsCode(String pwd) {
        // Despite the method name, this checks the current password, and the caller must pass it
        // already MD5-hashed, as ChangePwdViewModel.updatePassword does.
        return ApiRequestUtils.verifyVpnIdPassword(pwd)
                .compose(RxUtils.observableTransformer());
    }
}
