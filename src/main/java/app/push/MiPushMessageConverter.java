/*
 * Copies the fields of a MiPush message into the app's MessageInfo, turning the numeric message
 * type and notify id into strings with String.valueOf.
 */
package app.push;

import com.xiaomi.mipush.sdk.MiPushMessage;

import app.message.MessageInfo;

public class MiPushMessageConverter {
    public static MessageInfo convert(MiPushMessage message) {
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setTitle(message.getTitle());
        messageInfo.setDescription(message.getDescription());
        messageInfo.setMessageId(message.getMessageId());
        messageInfo.setMessageType(String.valueOf(message.getMessageType()));
        messageInfo.setContent(message.getContent());
        messageInfo.setExtra(message.getExtra());
        messageInfo.setNotificationId(String.valueOf(message.getNotifyId()));
        return messageInfo;
    }
}
