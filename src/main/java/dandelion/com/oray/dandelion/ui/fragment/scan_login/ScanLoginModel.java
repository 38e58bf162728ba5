/*
 * Wraps the two network calls behind a scan-login authorization: confirming with a login URL, key
 * and token, and denying with a login URL and key. Both return Observables passed through
 * RxUtils.observableTransformer(), so callers only subscribe and handle the emitted response
 * string or the error.
 */
package dandelion.com.oray.dandelion.ui.fragment.scan_login;

import android.app.Application;

import com.brivatia.basevpn.mvvm.model.BaseModel;

import io.reactivex.Observable;

import app.util.RxUtils;

import app.common2.ApiRequestUtils;

public class ScanLoginModel extends BaseModel {
    public ScanLoginModel(Application application) {
        super(application);
    }

    /**
     * 确定授权
     *
     * @param loginUrl 地址
     * @param randKey  标识
     * @return observable
     */
    public Observable<String> confirmScanLogin(String loginUrl, String randKey, String token) {
        // The token is whatever the caller passes; ScanLoginViewModel sends either a freshly
        // fetched auth token or the stored access token.
        return ApiRequestUtils.postKeyValue(loginUrl, randKey, token)
                .compose(RxUtils.observableTransformer());
    }

    /**
     * 取消授权
     *
     * @param loginUrl 地址
     * @param randKey  标识
     * @return observable
     */
    public Observable<String> cancelScanLogin(String loginUrl, String randKey) {
        return ApiRequestUtils.denyAuthorize(loginUrl, randKey)
                .compose(RxUtils.observableTransformer());
    }
}
