package app.push;

import app.message.MessageInfo;

/**
 * Receives the messages that a vendor channel delivers.
 */
public interface PushCallback {
    void onMessageReceived(MessageInfo message);
}
