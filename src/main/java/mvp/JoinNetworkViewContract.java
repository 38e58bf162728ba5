/*
 * onJoinNetworkResult gets the raw reply text; onJoinNetworkError gets the ApiException together
 * with its server code.
 */
package mvp;

import com.zhouyou.http.exception.ApiException;

/**
 * What the join-network presenter reports back to JoinNetworkUI.
 */
public interface JoinNetworkViewContract {
    void onJoinNetworkResult(String jsonString);

    void onJoinNetworkError(ApiException e);
}
