/*
 * Message record persisted with Room: Room uses the no-argument constructor and the setters to
 * rebuild rows, and the four-argument constructor leaves insertTime at 0 until setInsertTime is
 * called.
 */
package dandelion.com.oray.dandelion.bean;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * Room entity stored in table "message". insertTime is the key, so two messages saved in the same
 * millisecond replace each other.
 */
@Entity(tableName = "message")
public class Message {
    private String messageid;
    private String title;
    private String content;
    private String date;
    private String btnDesc;
    private String url;
    private String member;
    /**
     * Without autoGenerate, Room stores the value as given, so a message that was never given an
     * insert time is saved under key 0.
     */
    @PrimaryKey
    private long insertTime;
    private boolean isRead;
    private int msgType;

    /**
     * Room builds each row read from the table with this constructor and then fills it field by
     * field.
     */
    public Message() {
    }

    /**
     * Ignore keeps Room from choosing this constructor; btnDesc, url and member stay null, isRead
     * stays false and msgType stays 0.
     */
    @Ignore
    public Message(String messageid, String title, String content, String date) {
        this.messageid = messageid;
        this.title = title;
        this.content = content;
        this.date = date;
    }

    public String getBtnDesc() {
        return btnDesc;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public String getMember() {
        return member;
    }

    public String getMessageid() {
        return messageid;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setBtnDesc(String btnDesc) {
        this.btnDesc = btnDesc;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
