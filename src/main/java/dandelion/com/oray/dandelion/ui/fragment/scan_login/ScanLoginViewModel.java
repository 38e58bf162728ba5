/*
 * Runs the scan-login confirm and cancel requests through ScanLoginModel and reports their results
 * to the screen as one-shot SingleLiveEvent values. Confirm chooses its credential by what is
 * stored. If the ORAY_AUTH_TOKEN preference is non-empty, it first fetches an auth token and
 * chains the request onto it; otherwise it sends the stored access_token. Every subscription is
 * handed to accept, so the base class owns its lifetime.
 */
package dandelion.com.oray.dandelion.ui.fragment.scan_login;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brivatia.basevpn.event.SingleLiveEvent;
import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.ObservableSource;

import io.reactivex.disposables.Disposable;

import app.util.SpUtils;

import app.common.AppInitializer;

import app.common2.TokenUtils;

public class ScanLoginViewModel extends BaseViewModel<ScanLoginModel> {
    public SingleLiveEvent<String> loginSuccess;
    public SingleLiveEvent<Throwable> apiError;
    public SingleLiveEvent<Throwable> networkError;

    public ScanLoginViewModel(@NonNull Application application, ScanLoginModel model) {
        super(application, model);
    }

    public void startLogin(String redirectUrl, String key) {
        // Only whether this stored value is empty matters here. The token actually sent is the one
        // TokenUtils.getAuthToken emits.
        String token = SpUtils.getString2("ORAY_AUTH_TOKEN", "");
        if (!TextUtils.isEmpty(token)) {
            // Because of flatMap, a failed token fetch and a failed login request both end in
            // onTokenLoginError.
            Disposable d = TokenUtils.getAuthToken().flatMap(authToken -> requestLogin(redirectUrl, key, authToken))
                    .subscribe(this::onTokenLoginSuccess, this::onTokenLoginError);
            accept(d);
            return;
        }
        String accessToken = SpUtils.getStringWithContext("access_token", "", AppInitializer.getContext());
        Disposable d = mModel.confirmScanLogin(redirectUrl, key, accessToken)
                .subscribe(this::onAuthSuccess, this::onAuthError);
        accept(d);
    }

    public void cancelLogin(String callbackUrl, String key) {
        Disposable d = mModel.cancelScanLogin(callbackUrl, key)
                .subscribe(ScanLoginViewModel::onCancelSuccess, this::onCancelError);
        accept(d);
    }

    /**
     * Adapts the model call to flatMap's function shape, so the token from the first stream
     * becomes the third argument.
     */
    private ObservableSource<String> requestLogin(String redirectUrl, String key, String authToken) throws Exception {
        return mModel.confirmScanLogin(redirectUrl, key, authToken);
    }

    private void onTokenLoginSuccess(String result) throws Exception {
        getLoginSuccess().setValue(result);
    }

    private void onTokenLoginError(Throwable throwable) throws Exception {
        getApiError().setValue(throwable);
    }

    private void onAuthSuccess(String result) throws Exception {
        getLoginSuccess().setValue(result);
    }

    private void onAuthError(Throwable throwable) throws Exception {
        getApiError().setValue(throwable);
    }

    /**
     * Intentionally empty: the cancel response body is not used.
     */
    public static void onCancelSuccess(String result) throws Exception {
    }

    private void onCancelError(Throwable throwable) throws Exception {
        getNetworkError().setValue(throwable);
    }

    /**
     * Creates the event lazily on first access and caches it in the field. This way the fragment's
     * observe and the later setValue calls share one instance.
     */
    public SingleLiveEvent<String> getLoginSuccess() {
        return loginSuccess = createLiveData(loginSuccess);
    }

    public SingleLiveEvent<Throwable> getApiError() {
        return apiError = createLiveData(apiError);
    }

    public SingleLiveEvent<Throwable> getNetworkError() {
        return networkError = createLiveData(networkError);
    }
}
