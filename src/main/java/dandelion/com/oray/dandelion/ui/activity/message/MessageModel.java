/*
 * Starts the two message-screen requests for MessagePresenter. Each execute method takes an
 * observable from ApiRequestUtils, applies SubscribeUtils.switchSchedulers, and subscribes with
 * callbacks that pass the response string or the error to the presenter's matching handle method.
 * The resulting Disposable is added to the presenter's list.
 */
package dandelion.com.oray.dandelion.ui.activity.message;

import dandelion.com.oray.dandelion.base.BaseModel;
import dandelion.com.oray.dandelion.utils.ApiRequestUtils;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

public class MessageModel extends BaseModel<MessagePresenter, MessageContract.Model> {

    public MessageModel(MessagePresenter presenter) {
        super(presenter);
    }

    @Override
    public MessageContract.Model getContract() {
        return new MessageContract.Model() {
            @Override
            public void executeMessageInfo() throws Exception {
                // The subscription's callbacks go back into the presenter's contract, so results
                // and errors are handled there, not here.
                Disposable disposable = ApiRequestUtils.requestMessage()
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe(msgJsonString -> p.getContract().handleMessageInfoResponse(msgJsonString),
                                throwable -> p.getContract().handleMessageInfoException(throwable));
                // Each disposable is added to the presenter's list instead of being dropped, so it
                // stays reachable after this method returns.
                p.getmDisposableList().add(disposable);
            }

            @Override
            public void executeServiceInfo() throws Exception {
                Disposable disposable = ApiRequestUtils.requestServiceDueInfo()
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe(jsonString -> p.getContract().handleServiceInfoResponse(jsonString),
                                throwable -> p.getContract().handleServiceInfoException(throwable));
                p.getmDisposableList().add(disposable);
            }
        };
    }

}
