/*
 * Presenter of MessageInfoUI; its only work is to create its MessageInfoModel, and it adds no
 * methods.
 */
package messageinfo;

import app.mvp.BaseMvpPresenter;

import dandelion.com.oray.dandelion.ui.fragment.message.MessageInfoUI;

public class MessageInfoPresenter extends BaseMvpPresenter<MessageInfoUI, MessageInfoModel, MessageInfoView> {
    @Override
    public MessageInfoModel createModel() {
        return new MessageInfoModel(this);
    }
}
