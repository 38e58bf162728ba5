/*
 * Data layer for the account binding screen. Each method wraps one ApiRequestUtils request and
 * applies RxUtils.observableTransformer, returning an Observable that EntBindAccountViewModel
 * subscribes to. The bind and unbind calls pass the raw JSON response string through unchanged.
 * checkContactSync instead maps the visitor info response to a boolean.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.bindaccount;

import android.app.Application;
import android.text.TextUtils;

import com.brivatia.basevpn.mvvm.model.BaseModel;
import com.brivatia.common.utils.JSONUtils;

import io.reactivex.Observable;

import app.util.RxUtils;

import app.common2.ApiRequestUtils;

public class EntBindAccountModel extends BaseModel {
    public EntBindAccountModel(Application application) {
        super(application);
    }

    /**
     * 使用微信绑定账号
     *
     * @return 微信绑定账号结果
     */
    public Observable<String> bindWechat(String authInfo, boolean forceBind) {
        Observable<String> bondObservable = ApiRequestUtils.authorizeWechat(authInfo, forceBind);
        return bondObservable.compose(RxUtils.observableTransformer());
    }

    /**
     * 解绑微信账号
     */
    public Observable<String> unbindWechat(String authInfo) {
        Observable<String> unbindObservable = ApiRequestUtils.destroyWechatAuth(authInfo);
        return unbindObservable.compose(RxUtils.observableTransformer());
    }

    /**
     * 解绑手机号
     *
     * @param authInfo 验证授权信息
     */
    public Observable<String> unbindMobile(String authInfo) {
        Observable<String> bondObservable = ApiRequestUtils.unbindMobile(authInfo);
        return bondObservable.compose(RxUtils.observableTransformer());
    }

    public Observable<Boolean> checkContactSync() {
        return ApiRequestUtils.getVisitorInfo()
                .map(EntBindAccountModel::parseContactSync)
                .compose(RxUtils.observableTransformer());
    }

    /**
     * An empty or null response counts as contact sync being off, so the fragment goes on to the
     * unbind step. Otherwise the iscontactsync field is read, and any exception from parsing
     * reaches the stream's error handler through map.
     */
    public static Boolean parseContactSync(String jsonResult) throws Exception {
        if (TextUtils.isEmpty(jsonResult)) {
            return false;
        } else {
            return JSONUtils.parseJsonBoolean(jsonResult, "iscontactsync");
        }
    }

}
