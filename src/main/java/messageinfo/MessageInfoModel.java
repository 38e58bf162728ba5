/*
 * Its view type argument is Object, so it uses no view contract of its own.
 */
package messageinfo;

import app.mvp.PresenterHolder;

/**
 * Model paired with MessageInfoPresenter. It only hands that presenter to PresenterHolder.
 */
public class MessageInfoModel extends PresenterHolder<MessageInfoPresenter, Object> {
    public MessageInfoModel(MessageInfoPresenter presenter) {
        super(presenter);
    }
}
