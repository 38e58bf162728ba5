/*
 * One mutable holder serves both sources. url, custom and afterOpen are only ever set through
 * setters. The vendor constructor copies four common fields, so interceptors read title, content,
 * messageId and extra the same way for both sources.
 */
package app.push;

import java.util.Map;

import app.message.MessageInfo;

/**
 * A push message handed to a PushInterceptor. Umeng messages fill the fields one to one; a vendor
 * message keeps its MessageInfo and leaves afterOpen empty.
 */
public class PushMessage {
    public String title;
    public String content;
    public String messageId;
    public PushEventType eventType;
    public String url;
    public String custom;
    public String afterOpen;
    public Map<String, String> extra;
    /**
     * Only the vendor constructor sets this field and it has no setter, so it stays null for
     * messages built with the no-argument constructor.
     */
    public MessageInfo vendorMessage;

    public PushMessage() {
    }

    public PushMessage(MessageInfo vendorMessage, PushEventType eventType) {
        this.vendorMessage = vendorMessage;
        this.eventType = eventType;
        // A null vendor message leaves every field except eventType null.
        if (vendorMessage != null) {
            // Only title, content, messageId and extra are copied; description, messageType and
            // notificationId stay reachable through vendorMessage alone.
            this.title = vendorMessage.getTitle();
            this.content = vendorMessage.getContent();
            this.messageId = vendorMessage.getMessageId();
            // The map is shared, not copied, so a change made through either object shows in both.
            this.extra = vendorMessage.getExtra();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public PushEventType getEventType() {
        return eventType;
    }

    public void setEventType(PushEventType eventType) {
        this.eventType = eventType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getAfterOpen() {
        return afterOpen;
    }

    public void setAfterOpen(String afterOpen) {
        this.afterOpen = afterOpen;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public MessageInfo getVendorMessage() {
        return vendorMessage;
    }

    @Override
    public String toString() {
        // Nests the vendor message's own toString and prints absent fields as null.
        return "PushMessage{title='" + title + "', content='" + content + "', messageId='"
                + messageId + "', eventType=" + eventType + ", url='" + url + "', custom='"
                + custom + "', afterOpen='" + afterOpen + "', extra=" + extra
                + ", vendorMessage=" + vendorMessage + "}";
    }
}
