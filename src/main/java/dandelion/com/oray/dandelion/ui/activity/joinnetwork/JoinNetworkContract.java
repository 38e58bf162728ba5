/*
 * Contract for the join flow: the view gets the raw response body or a typed ApiException, while
 * the presenter accepts any Throwable and decides which ones reach the view.
 */
package dandelion.com.oray.dandelion.ui.activity.joinnetwork;

import com.zhouyou.http.exception.ApiException;

public interface JoinNetworkContract {

    interface View {
        void handleJoinNetworkResult(String result);

        void handleJoinNetworkException(ApiException e);

    }

    interface Presenter {
        void requestJoinNetwork(String networkId, String networkPass);

        void handleJoinNetworkResponse(String result);

        void handleJoinNetworkException(Throwable e);

    }

    interface Model {
        void executeJoinNetwork(String networkId, String networkPass) throws Exception;
    }
}
