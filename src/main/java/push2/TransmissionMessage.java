/*
 * Mutable bean like NotificationMessage but without a title; toString shows the id and the
 * content.
 */
package push2;

/**
 * A pass-through (data only) message that the vivo push channel delivers.
 */
public class TransmissionMessage {
    /**
     * Stays 0 until setMsgId is called or the field is written directly.
     */
    public long msgId;
    public String content;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "TransmissionMessage{msgId=" + msgId + ", content='" + content + "'}";
    }
}
