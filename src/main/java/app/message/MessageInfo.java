/*
 * Keeps a message as plain public fields with matching getters and setters, so code may use either
 * path to the same values. Nothing is checked or defaulted, and every field starts null.
 */
package app.message;

import java.util.Map;

/**
 * A vendor push message (Xiaomi, Huawei, Oppo, vivo) in one shape, as the vendor centres hand it
 * on to PushConfig's listeners.
 */
public class MessageInfo {
    public String title;
    public String description;
    public String messageId;
    public String messageType;
    public String content;
    /**
     * The map set here is stored as given, not copied, so later changes to it show through this
     * object.
     */
    public Map<String, String> extra;
    public String notificationId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as null and prints extra through its own
        // toString, so this also works on an empty object.
        return "MessageInfo{title='" + title + "', description='" + description
                + "', messageId='" + messageId + "', messageType='" + messageType
                + "', content='" + content + "', extra=" + extra
                + ", notificationId='" + notificationId + "'}";
    }
}
