/*
 * Defines the three roles of the message screen: the model starts the message and service-info
 * requests, the presenter issues them and handles each success or failure, and the view receives
 * the final combined list.
 */
package dandelion.com.oray.dandelion.ui.activity.message;

import dandelion.com.oray.dandelion.bean.Message;

import java.util.List;

public interface MessageContract {

    interface View {
        void handleServiceInfoResult(List<Message> messageList);
    }

    interface Presenter {
        void requestMessageInfo();

        void handleMessageInfoResponse(String msgJson);

        void handleMessageInfoException(Throwable throwable);

        void requestServiceInfo();

        void handleServiceInfoResponse(String jsonString);

        void handleServiceInfoException(Throwable throwable);
    }

    interface Model {
        void executeMessageInfo() throws Exception;

        void executeServiceInfo() throws Exception;
    }

}
