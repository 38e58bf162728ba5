/*
 * Maps push SDK notification and transmission messages onto the app's MessageInfo model. Each
 * result is tagged with a message type code so that receivers can tell the two kinds apart.
 */
package app.push.vivo;

import java.util.HashMap;

import app.message.MessageInfo;
import push2.NotificationMessage;
import push2.TransmissionMessage;

public class MessageConverter {
    
    /**
     * 将通知消息转换为应用消息模型
     */
    public static MessageInfo toPushMessage(NotificationMessage message) {
        // A null message yields an empty MessageInfo rather than null, so callers never need a
        // null check.
        MessageInfo info = new MessageInfo();
        if (message == null) return info;
        
        info.setTitle(message.getTitle());
        info.setDescription(message.getContent());
        info.setContent(message.getContent());
        info.setMessageId(String.valueOf(message.getMsgId()));
        // The notification id reuses the message id, so msgId 42 sets both ids to "42".
        info.setNotificationId(String.valueOf(message.getMsgId()));
        info.setMessageType("1"); // 1表示通知消息
        info.setExtra(new HashMap<>());
        return info;
    }
    
    /**
     * 将透传消息转换为应用消息模型
     */
    public static MessageInfo toPushTransmission(TransmissionMessage message) {
        MessageInfo info = new MessageInfo();
        if (message == null) return info;
        
        // Transmission messages carry no title, so an empty title is set, and no notification id
        // is assigned.
        info.setTitle("");
        info.setContent(message.getContent());
        info.setDescription(message.getContent());
        info.setMessageId(String.valueOf(message.getMsgId()));
        info.setMessageType("0"); // 0表示透传消息
        info.setExtra(new HashMap<>());
        return info;
    }
}
