/*
 * Callbacks for the account's WeChat binding page: the loaded nickname, and API failures of bind
 * and unbind passed through whole.
 */
package bindmvp;

import com.zhouyou.http.exception.ApiException;

/**
 * What BindAccountPresenter reports back to BindAccountUI.
 */
public interface BindAccountContract {
    /**
     * The WeChat nickname of the bound account (empty when there is none).
     */
    void onBindStatusLoaded(String infoList);

    void onUnbindFailed(ApiException e);

    void onBindFailed(ApiException e);
}
