/*
 * Declares the three roles of the device-info screen. Model issues the network calls, Presenter
 * forwards requests to it and routes each outcome, and View shows the outcomes on screen.
 */
package dandelion.com.oray.dandelion.ui.activity.deviceinfo;

public interface DeviceInfoContract {

    interface View {

        /**
         * 处理开启转发模式返回结果
         *
         * @param result
         */
        void handleForceForwardResult(String result);

        /**
         * 处理开启转发模式返回异常
         *
         * @param throwable
         */
        void handleForceForwardException(Throwable throwable);

        /**
         * 处理关闭转发模式返回异常
         *
         * @param throwable
         */
        void handleCancelForceForwardException(Throwable throwable);

        /**
         * Called when the probe of the device's web page succeeds. The screen then shows the page
         * row.
         */
        void handleCheckKodResult(String result);
    }

    interface Model {

        /**
         * 请求开启转发模式
         * @param target_id
         */
        void requestForceForward(String target_id) throws Exception;

        /**
         * 请求关闭转发模式
         * @param target_id
         */
        void requestCancelForceForward(String target_id) throws Exception;

        /**
         * Probes the given URL. A failure is handled by the presenter alone, without a View
         * callback.
         */
        void requestCheckKod(String url) throws Exception;
    }

    /**
     * The handle* methods are called by the model's subscribers. There is no success handler for
     * cancelling; its outcome arrives through handleCancelForceForwardException.
     */
    interface Presenter {
        void requestForceForward(String deviceId);

        void handleForceForwardResponse(String result);

        void handleForceForwardException(Throwable throwable);

        void requestCancelForceForward(String deviceId);

        void handleCancelForceForwardException(Throwable throwable);

        void requestCheckKod(String url);

        void handleCheckKodResponse(String result);

        void handleCheckKodException(Throwable throwable);
    }

}
