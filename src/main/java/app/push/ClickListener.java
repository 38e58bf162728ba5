package app.push;

import app.message.MessageInfo;

/**
 * Receives the clicks on notifications that a vendor channel showed.
 */
public interface ClickListener {
    void onNotificationClicked(MessageInfo message);
}
