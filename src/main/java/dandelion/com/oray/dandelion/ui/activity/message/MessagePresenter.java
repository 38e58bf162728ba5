/*
 * Loads the message screen's content with two chained requests, always in the same order: user
 * messages first, then the service due notice. Both results are parsed into the single messageList
 * field. That list goes to the view once the service step ends, whether it succeeds or fails. A
 * message failure with a view attached still moves on to the service request. Token-expiry code
 * 401002 shows a refresh dialog, and code 204 is treated as an empty result without a toast.
 */
package dandelion.com.oray.dandelion.ui.activity.message;

import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BasePresenter;
import dandelion.com.oray.dandelion.bean.Message;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagePresenter extends BasePresenter<MessageInfoActivity, MessageModel, MessageContract.Presenter> {

    private static final String TAG = MessagePresenter.class.getSimpleName();
    /**
     * Shared accumulator for both requests: message entries are added first and the service entry
     * after them. Nothing in this class clears it, so it grows over the presenter's lifetime.
     */
    private List<Message> messageList = new ArrayList<>();

    @Override
    public MessageModel getModel() {
        return new MessageModel(this);
    }

    @Override
    public MessageContract.Presenter getContract() {
        return new MessageContract.Presenter() {
            /**
             * 获取消息内容
             */
            @Override
            public void requestMessageInfo() {
                try {
                    // Exceptions thrown while starting the request are only logged. No callback
                    // follows in that case, so the service step is never reached.
                    m.getContract().executeMessageInfo();
                } catch (Exception e) {
                    LogUtils.e(TAG, "requestMessageInfo: " + e.getLocalizedMessage());
                }
            }

            /**
             * 处理消息内容返回结果
             */
            @Override
            public void handleMessageInfoResponse(String msgJson) {
                // Parsing runs before the next request, so message entries come before the service
                // entry in the list.
                parseMessageInfoResult(msgJson);
                requestServiceInfo();
            }

            /**
             * 处理消息内容返回异常
             */
            @Override
            public void handleMessageInfoException(Throwable throwable) {
                // Without a view the chain stops here, and the service request is not made.
                if (getView() == null) return;
                if (throwable instanceof ApiException) {
                    int exceptionStatus = ((ApiException) throwable).getCode();
                    switch (exceptionStatus) {
                        // An expired-token code shows the refresh dialog, then control falls
                        // through to the single service request below.
                        case 401002:
                            UIUtils.showRefreshTokenDialog(getView());
                            break;
                        case 204:
                            // Code 204 is treated as no messages: the service request goes ahead
                            // without a toast, and the return avoids requesting it a second time
                            // below.
                            requestServiceInfo();
                            return;
                        default:
                            getView().showToast(R.string.connect_server_error);
                            break;
                    }
                } else {
                    getView().showToast(R.string.connect_server_error);
                }
                // Every other path with a view reaches this one call, so a failed message load
                // still gets the service entry.
                requestServiceInfo();
            }


            /**
             * 请求服务信息
             */
            @Override
            public void requestServiceInfo() {
                try {
                    m.getContract().executeServiceInfo();
                } catch (Exception e) {
                    LogUtils.e(TAG, "requestServiceInfo: " + e.getLocalizedMessage());
                }
            }

            /**
             * 处理服务信息返回结果
             */
            @Override
            public void handleServiceInfoResponse(String jsonString) {
                // Parsing happens even when no view is attached, so the entry is added to the list
                // either way.
                parseServiveInfoResult(jsonString);
                if (getView() != null) {
                    getView().stopLoading();
                    getView().getContract().handleServiceInfoResult(messageList);
                }
            }

            /**
             * 处理服务信息返回异常
             */
            @Override
            public void handleServiceInfoException(Throwable throwable) {
                if (getView() == null) return;
                // Loading is stopped before any branch, so every outcome with a view ends the
                // indicator.
                getView().stopLoading();
                if (throwable instanceof ApiException) {
                    int exceptionStatus = ((ApiException) throwable).getCode();
                    switch (exceptionStatus) {
                        case 401002:
                            UIUtils.showRefreshTokenDialog(getView());
                            break;
                        case 204:
                            // Code 204 delivers the messages already collected, without a toast.
                            // The return skips the second delivery below.
                            getView().getContract().handleServiceInfoResult(messageList);
                            return;
                        default:
                            getView().showToast(R.string.connect_server_error);
                            break;
                    }
                } else {
                    getView().showToast(R.string.connect_server_error);
                }
                // After the dialog or toast, the view still receives the messages gathered so far.
                getView().getContract().handleServiceInfoResult(messageList);
            }
        };
    }

    private void parseServiveInfoResult(String jsonString) {
        try {
            // String.valueOf turns a null response into the text "null", which is not a JSON
            // object. Parsing then throws, the error is logged and no entry is added.
            JSONObject dueObject = new JSONObject(String.valueOf(jsonString));
            // An empty object means there is no service notice and adds nothing. Otherwise, a
            // missing title, content or date throws and skips the entry.
            if (dueObject.length() > 0) {
                String title = dueObject.getString("title");
                String content = dueObject.getString("content");
                String currentTime = dueObject.getString("date");
                // The service entry has no message id, so its id is null.
                Message message = new Message(null, title, content, currentTime);
                messageList.add(message);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "parseServiveInfoResult: " + e.getLocalizedMessage());
        }
    }

    private void parseMessageInfoResult(String msgJson) {
        try {
            // A response that is not a JSON array throws at once and adds nothing.
            JSONArray msgJsonArray = new JSONArray(msgJson);
            if (msgJsonArray.length() > 0) {
                // Each element is added as soon as it parses, and an error stops the loop but
                // keeps earlier entries. For three elements where the second lacks date, only the
                // first is added.
                for (int i = 0; i < msgJsonArray.length(); i++) {
                    JSONObject msgJsonObject = msgJsonArray.getJSONObject(i);
                    String id = msgJsonObject.getString("messageid");
                    String title = msgJsonObject.getString("title");
                    String content = msgJsonObject.getString("content");
                    String currentTime = msgJsonObject.getString("date");
                    Message message = new Message(id, title, content, currentTime);
                    messageList.add(message);
                }
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "parseMessageInfoResult: " + e.getLocalizedMessage());
        }
    }

}
