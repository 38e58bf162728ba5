/*
 * Converts a Huawei RemoteMessage into the app's MessageInfo. Title and text come from the
 * notification first and from the data payload second.
 */
package app.push.huawei;

import com.huawei.hms.push.RemoteMessage;

import java.util.Map;

import app.message.MessageInfo;

public class PushMessageMapper {

    public static MessageInfo convert(RemoteMessage remoteMessage) {
        MessageInfo message = new MessageInfo();
        // A null message yields an empty MessageInfo instead of failing.
        if (remoteMessage == null) {
            return message;
        }
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            message.setTitle(notification.getTitle());
            String description = notification.getBody();
            // The notification body fills both description and content.
            message.setDescription(description);
            message.setContent(description);
        }
        message.setMessageId(remoteMessage.getMessageId());
        message.setMessageType(String.valueOf(remoteMessage.getMessageType()));
        Map<String, String> map = remoteMessage.getDataOfMap();
        if (map != null && !map.isEmpty()) {
            // Data payload only fills in what the notification did not provide
            if (message.getTitle() == null) {
                // For example, a data-only message with title and content keys gets its title and
                // both text fields from those keys.
                message.setTitle(map.get("title"));
            }
            if (message.getDescription() == null) {
                message.setDescription(map.get("content"));
                message.setContent(map.get("content"));
            }
            // The whole data map is kept as extra, even when the notification already set the
            // title and text.
            message.setExtra(map);
        }
        // The collapse key becomes the notification id.
        message.setNotificationId(remoteMessage.getCollapseKey());
        return message;
    }
}
