/*
 * Wraps the MessageInfoUI instance it is built with and exposes it through the final public field
 * ui.
 */
package messageinfo;

import dandelion.com.oray.dandelion.ui.fragment.message.MessageInfoUI;

/**
 * Holds the MessageInfoUI it was given and declares no methods of its own.
 */
public final class MessageInfoViewImpl implements MessageInfoView {
    public final MessageInfoUI ui;

    public MessageInfoViewImpl(MessageInfoUI messageInfoUI) {
        this.ui = messageInfoUI;
    }
}
