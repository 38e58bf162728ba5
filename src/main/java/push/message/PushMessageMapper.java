/*
 * Converts a push DataMessage into the app's MessageInfo.
 */
package push.message;

import com.heytap.msp.push.mode.DataMessage;

import java.util.HashMap;

import app.message.MessageInfo;

public class PushMessageMapper {
    public static MessageInfo toPushMessage(DataMessage dataMessage) {
        MessageInfo pushMessage = new MessageInfo();
        // Null input yields an empty MessageInfo, so callers never get null back.
        if (dataMessage == null) {
            return pushMessage;
        }
        pushMessage.setTitle(dataMessage.getTitle());
        pushMessage.setDescription(dataMessage.getDescription());
        pushMessage.setContent(dataMessage.getContent());
        // The numeric message ID becomes text and serves as both the message ID and the
        // notification ID; extra is always an empty map.
        pushMessage.setMessageId(String.valueOf(dataMessage.getMessageID()));
        pushMessage.setMessageType(String.valueOf(dataMessage.getType()));
        pushMessage.setNotificationId(String.valueOf(dataMessage.getMessageID()));
        pushMessage.setExtra(new HashMap<>());
        return pushMessage;
    }
}
