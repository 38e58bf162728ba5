// Stand-in for Huawei HMS push (com.huawei.hms.push.RemoteMessage): a received push message.
package com.huawei.hms.push;

import java.util.Map;

/**
 * A plain holder filled by its public constructor; each getter returns its argument unchanged, so
 * getDataOfMap gives back the same map, or null.
 */
public class RemoteMessage {
    private final String messageId;
    private final int messageType;
    private final String collapseKey;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String messageId, int messageType, String collapseKey, Map<String, String> data,
                         Notification notification) {
        this.messageId = messageId;
        this.messageType = messageType;
        this.collapseKey = collapseKey;
        this.data = data;
        this.notification = notification;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getCollapseKey() {
        return collapseKey;
    }

    public Map<String, String> getDataOfMap() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
