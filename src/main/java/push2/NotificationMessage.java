/*
 * Mutable bean with public fields and matching getters and setters; toString prints all three
 * fields and quotes title and content.
 */
package push2;

/**
 * A notification that the vivo push channel delivers or that the user clicked.
 */
public class NotificationMessage {
    /**
     * The numeric message id; it stays 0 until it is set.
     */
    public long msgId;
    public String title;
    public String content;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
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

    @Override
    public String toString() {
        // A null title or content prints as the word null inside the quotes.
        return "NotificationMessage{msgId=" + msgId + ", title='" + title + "', content='" + content + "'}";
    }
}
