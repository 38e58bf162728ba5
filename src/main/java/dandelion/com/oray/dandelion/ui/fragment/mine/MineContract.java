/*
 * Declares the Mine screen's roles for the update check and the advertisement request. The Model
 * starts both, and the Presenter starts them and receives raw results or failures. The View gets
 * the results, and for failures only update errors that are ApiException instances.
 */
package dandelion.com.oray.dandelion.ui.fragment.mine;

import com.zhouyou.http.exception.ApiException;

/**
 * 我的 接口设定
 */

public interface MineContract {

    interface Model {
        void executeUpdate() throws Exception;

        void executeAdvertise() throws Exception;
    }

    interface View {
        void handleUpdateResult(String response);

        void handleUpdateException(ApiException exception);

        void handleAdvertiseResult(String response);
    }

    interface Presenter {
        void requestUpdate();

        void handleUpdateResponse(String response);

        void handleUpdateException(Throwable e);

        void requestAdvertise();

        void handleAdvertiseResponse(String response);

        void handleAdvertiseException(Throwable e);
    }
}
