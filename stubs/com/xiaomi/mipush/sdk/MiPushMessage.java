// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushMessage): a received push message.
package com.xiaomi.mipush.sdk;

import java.util.Map;

public class MiPushMessage {
    private String messageId;
    private int messageType;
    private String title;
    private String description;
    private String content;
    private Map<String, String> extra;
    private int notifyId;
    private String topic;
    private String alias;
    private String userAccount;

    public MiPushMessage(String messageId, int messageType, String title, String description, String content,
                         Map<String, String> extra, int notifyId, String topic, String alias, String userAccount) {
        this.messageId = messageId;
        this.messageType = messageType;
        this.title = title;
        this.description = description;
        this.content = content;
        this.extra = extra;
        this.notifyId = notifyId;
        this.topic = topic;
        this.alias = alias;
        this.userAccount = userAccount;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserAccount() {
        return userAccount;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", messageType=" + messageType + ", title=" + title
                + ", content=" + content + ", notifyId=" + notifyId + "}";
    }
}
