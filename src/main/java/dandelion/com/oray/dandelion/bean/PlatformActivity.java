/*
 * Stores a platform activity notice for the current user as a Room entity. The JSON constructor
 * fills the notice fields from a push payload, stamps it with the current user's vpn id and the
 * current time, and marks it unread. refreshInfo copies newer display content onto a stored row
 * while keeping its key and ownership, and the no-argument constructor is the one Room uses to
 * load rows.
 */
package dandelion.com.oray.dandelion.bean;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.brivatia.vpnuserinfo.UserInfoController;

import org.json.JSONObject;

/**
 * The table name is spelled as given; renaming it would point Room at a different table.
 */
@Entity(tableName = "paltformActivity")
public class PlatformActivity {
    public static final int NO_READ_STATUS = 0;
    public static final int HAS_READ_STATUS = 1;

    private String title;
    private String content;
    private String url;
    private int is_internal_open;
    private String image;
    private String push_config_id;
    private String vpnId;
    private int isRead;
    /**
     * The insert time in milliseconds doubles as the primary key, so two activities created in the
     * same millisecond share a key.
     */
    @PrimaryKey
    private long insertTime;

    @Ignore
    public PlatformActivity(JSONObject jsonObject){
        // optString returns an empty string for a missing key, so these text fields are never null
        // after this constructor.
        this.title = jsonObject.optString("title");
        this.content = jsonObject.optString("content");
        this.url = jsonObject.optString("url");
        this.is_internal_open = jsonObject.optInt("is_internal_open");
        this.image = jsonObject.optString("image");
        this.push_config_id = jsonObject.optString("push_config_id");
        // Ties the row to whichever user is signed in when the JSON is parsed, read through
        // UserInfoController's shared instance.
        this.vpnId = UserInfoController.getInstance().getUserInfo().getVpnid();
        // This timestamp becomes the primary key, so each parse creates a new row identity.
        this.insertTime = System.currentTimeMillis();
        isRead = NO_READ_STATUS;
    }

    /**
     * Copies title, content, url, open mode, image and read flag, but not push_config_id, vpnId or
     * insertTime, so the target keeps its key and owner.
     */
    public void refreshInfo(PlatformActivity platformActivity){
        this.title = platformActivity.title;
        this.content = platformActivity.content;
        this.url = platformActivity.url;
        this.is_internal_open = platformActivity.is_internal_open;
        this.image = platformActivity.image;
        this.isRead = platformActivity.isRead;
    }

    /**
     * Used by Room when loading rows; fields are then filled through the setters.
     */
    public PlatformActivity(){}

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getIs_internal_open() {
        return is_internal_open;
    }

    public String getPush_config_id() {
        return push_config_id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getVpnId() {
        return vpnId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setIs_internal_open(int is_internal_open) {
        this.is_internal_open = is_internal_open;
    }

    public void setPush_config_id(String push_config_id) {
        this.push_config_id = push_config_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVpnId(String vpnId) {
        this.vpnId = vpnId;
    }

    @Override
    public String toString() {
        return "PlatformActivity{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", is_internal_open=" + is_internal_open +
                ", image='" + image + '\'' +
                ", push_config_id='" + push_config_id + '\'' +
                ", vpnId='" + vpnId + '\'' +
                ", isRead=" + isRead +
                ", insertTime=" + insertTime +
                '}';
    }
}
